/*
 * Replaces every regex match through String.replaceAll; dollar signs and backslashes in
 * replaceWith are special.
 */
package br.ind.neos.sun.devices;

public class Regex {

    public static String replace(String conteudoDoSubBloco, String stringToBeReplaced, String replaceWith){
        return conteudoDoSubBloco.replaceAll(stringToBeReplaced, replaceWith);
    }
}
