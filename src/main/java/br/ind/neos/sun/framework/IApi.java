/*
 * Declares HTTP operations against a base URL: typed, text and byte GET, POST and PUT with
 * serialized bodies, DELETE, and headers kept for later requests.
 */
package br.ind.neos.sun.framework;

public interface IApi 
{
    ApiResult delete(String requestUrl);

    <T> GetResponse<T> get(String requestUrl, Class typeReference);

    String getApiUrl();

    ApiResult getAsPlainText(String requestUrl);

    ApiResult getBytes(String requestUrl);

    ApiResult post(String requestUrl, String serializedObject);

    ApiResult put(String requestUrl, String serializedObject);

    void setHeader(String key, String value);
    
}
