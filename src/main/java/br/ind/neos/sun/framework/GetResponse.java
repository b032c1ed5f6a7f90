/*
 * Carries a page of T items with its page size and count, an ApiResult and an offline flag, all
 * public and left at their defaults.
 */
package br.ind.neos.sun.framework;

public class GetResponse<T> extends Serializable<GetResponse<T>> {
    public T[] items;
    public int pageSize;
    public int count;
    public ApiResult apiResult;
    public boolean isOffline;
    
    public GetResponse() {}
}
