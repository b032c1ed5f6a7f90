/*
 * Request wrapper holding a single string payload in its data field.
 */
package br.ind.neos.sun.domain.model;

public class EncrytptedRequest
{
    public String data;
}
