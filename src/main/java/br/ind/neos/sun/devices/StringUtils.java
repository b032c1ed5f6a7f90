package br.ind.neos.sun.devices;

import java.nio.charset.Charset;

public class StringUtils {
    
    
    
    /**
     * Fills line on the right with filler up to maxSize characters; a longer line is returned as is.
     */
    public static String padRight(String line, int maxSize, char filler){
        StringBuilder resultado = new StringBuilder(line);
        while (resultado.length() < maxSize) {
            resultado.append(filler);
        }
        return resultado.toString();
    }
    
    public static byte[] getBytes(String paramString, int maxSize){
        if(paramString == null)  
            return null;  
        // TODO - está ignorando o MaxSize!
        return paramString.getBytes(Charset.forName("US-ASCII"));
    }
}
