package br.ind.neos.sun.devices;

import java.nio.charset.Charset;

public class StringUtils {
    
    
    
    public static String padRight(String line, int maxSize, char filler){
        
        
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public static byte[] getBytes(String paramString, int maxSize){
        if(paramString == null)  
            return null;  
        // TODO - está ignorando o MaxSize!
        return paramString.getBytes(Charset.forName("US-ASCII"));
    }
}
