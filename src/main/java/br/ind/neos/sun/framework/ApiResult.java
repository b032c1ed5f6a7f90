/*
 * Holds an API call's status code, error text, string data and raw bytes; isError is true for any
 * status other than 200, including the unset 0.
 */
package br.ind.neos.sun.framework;

public class ApiResult
{
    public ApiResult() {
    
    }
    
    public int statusCode;
    public String errorMessage;
    public String data;
    public byte[] bytes;
    
    public boolean isError()
    {
        return statusCode != 200 ? true : false;
    }
}
