/*
 * Serializes values to strings and deserializes strings using a caller-given type reference.
 */
package br.ind.neos.sun.framework;

public interface IJsonSerializer 
{
    <T> T deserialize(String content, Object valueTypeRef);

    <T> String serialize(T value);
}
