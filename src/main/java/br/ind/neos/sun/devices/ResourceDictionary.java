package br.ind.neos.sun.devices;

public class ResourceDictionary {
    public static String get(String key){
        return null;
    }
}
