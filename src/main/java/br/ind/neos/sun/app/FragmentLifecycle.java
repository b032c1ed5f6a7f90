/*
 * Declares two callbacks that a fragment implements to handle being paused and resumed.
 */
package br.ind.neos.sun.app;

public interface FragmentLifecycle {
    public void onPauseFragment();
    public void onResumeFragment();
}
