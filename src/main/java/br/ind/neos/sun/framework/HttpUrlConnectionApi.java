/*
 * Sends HTTP requests to the configured base URL plus a per-call path through HttpURLConnection
 * and returns each outcome as an ApiResult. Each public call goes through an *Async method that
 * runs the matching *Internal method on a new single-thread executor, polls until it finishes and
 * returns its result, or null when the task threw. Each *Internal method configures and sends the
 * request inside a lambda handed to HandleResult, which opens the connection, turns non-2xx
 * statuses and exceptions into an error ApiResult, and disconnects afterwards. Headers stored
 * through setHeader live on the instance and are copied into every later request.
 */
package br.ind.neos.sun.framework;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpUrlConnectionApi implements IApi 
{
    /**
     * Stays on the instance until setHeader removes an entry with a null value; each request
     * method copies all entries onto its connection.
     */
    private Map<String, String> _headers;
    /**
     * Read from the "ApiUrl" configuration key in the constructor; HandleResult appends each path
     * by plain concatenation, so a base without a trailing slash needs paths that start with one.
     */
    private String apiUrl;
    /**
     * Target type given to the serializer when an error body starts with "{"; the outcome is cast
     * to ApiErrorMessage, so it has to describe that type.
     */
    private Object apiErrorMessageTypeReference = null;
    
    public HttpUrlConnectionApi(Object apiErrorMessageTypeReference) 
    {
        _headers = new HashMap();
        this.apiErrorMessageTypeReference = apiErrorMessageTypeReference;
        this.apiUrl = Configuration.read("ApiUrl");
    }

    @Override
    public String getApiUrl()
    {
        return apiUrl;
    }
    
    @Override
    public <T> GetResponse<T> get(String requestUrl, Class typeReference) 
    {
        // A failed request gives an empty response that carries the failed result (null when the
        // task itself failed), so the status and error message reach the caller.
        ApiResult result = getAsPlainTextAsync(requestUrl);
        if (result == null || result.isError()) {
            GetResponse<T> response = new GetResponse<>();
            response.apiResult = result;
            return response;
        }
        // On success the whole response text is deserialized with typeReference as the target and
        // then cast, so typeReference names the response type itself; apiResult is not filled in
        // on this path.
        return (GetResponse<T>) JsonSerializerFactory.createNew().deserialize(result.data, typeReference);
    }

    @Override
    public ApiResult getBytes(String requestUrl) 
    {
        return getBytesAsync(requestUrl);
    }
    
    @Override
    public ApiResult getAsPlainText(String requestUrl)
    {
        return getAsPlainTextAsync(requestUrl);
    }

    @Override
    public ApiResult post(String requestUrl, String serializedObject)
    {
        // serializedObject is written unchanged as a UTF-8 body with JSON content headers; a null
        // return means the worker task threw.
        return postAsync(requestUrl, serializedObject);
    }
    
    @Override
    public ApiResult put(String requestUrl, String serializedObject)
    {
        return putAsync(requestUrl, serializedObject);
    }

    @Override
    public ApiResult delete(String requestUrl) 
    {
        return deleteAsync(requestUrl);
    }
    
    @Override
    public void setHeader(String key, String value) 
    {
        // A null value removes the key so later requests stop sending it; any other value adds the
        // header or replaces the earlier value for that key.
        if (value == null)
        {
            if (_headers.containsKey(key)) _headers.remove(key);
        }
        else
        {
            _headers.put(key, value);
        }
    }
    
    public void setApiUrl(String value) 
    {
        // Affects the next request, since HandleResult reads apiUrl each time it builds a URL.
        this.apiUrl = value;
    }

    protected ApiResult getAsPlainTextAsync(String path) 
    {
        // A new executor per call runs the request on another thread, yet the caller still waits
        // for it, so every public method blocks.
        ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try 
        {
            Future<ApiResult> task = executor.submit(() -> getAsPlainTextInternal(path));
            // Polls isDone with ThreadHandler.sleep(300) between checks; once the loop ends,
            // task.get() returns without waiting.
            while (task.isDone() == false) {
                ThreadHandler.sleep(300);
            }
            ApiResult result = null;
            try 
            {
                result = task.get();
            } 
            catch (ExecutionException ex) 
            {
                // An exception escaping getAsPlainTextInternal arrives here wrapped; it is printed
                // and null is returned, which get() treats as a failure.
                ex.printStackTrace();
            } 
            catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
            return result;
        } 
        finally 
        {
            // Releases this call's worker thread; the task is already done here, so nothing is cut
            // short.
            executor.shutdown();
        }
    }

    protected ApiResult getBytesAsync(String path) 
    {
        // Same blocking flow as getAsPlainTextAsync, running getBytesInternal instead.
        ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try 
        {
            Future<ApiResult> task = executor.submit(() -> getBytesInternal(path));
            while (task.isDone() == false) {
                ThreadHandler.sleep(300);
            }
            ApiResult result = null;
            try 
            {
                result = task.get();
            } 
            catch (ExecutionException ex) 
            {
                ex.printStackTrace();
            } 
            catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
            return result;       
        } 
        finally 
        {
            executor.shutdown();
        }           
    }

    protected ApiResult postAsync(String path, String body) 
    {
        // Same blocking flow as getAsPlainTextAsync; shutdownNow in finally finds the task already
        // done, so it just releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try 
        {
            Future<ApiResult> task = executor.submit(() -> postInternal(path, body));
            while (task.isDone() == false) {
                ThreadHandler.sleep(300);
            }
            ApiResult result = null;
            try 
            {
                result = task.get();
            } catch (ExecutionException ex) 
            {
                ex.printStackTrace();
            } catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
            return result;        
        } 
        finally 
        {
            executor.shutdownNow();
        }
    }

    protected ApiResult putAsync(String path, String body) 
    {
        // Same flow as postAsync, running putInternal.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try 
        {
            Future<ApiResult> task = executor.submit(() -> putInternal(path, body));
            while (task.isDone() == false) {
                ThreadHandler.sleep(300);
            }
            ApiResult result = null;
            try 
            {
                result = task.get();
            } catch (ExecutionException ex) 
            {
                ex.printStackTrace();
            } catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
            return result;        
        } 
        finally 
        {
            executor.shutdownNow();
        }
    }

    protected ApiResult deleteAsync(String path) 
    {
        // Same flow as postAsync, running deleteInternal.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try 
        {
            Future<ApiResult> task = executor.submit(() -> deleteInternal(path));
            while (task.isDone() == false) {
                ThreadHandler.sleep(300);
            }
            ApiResult result = null;
            try 
            {
                result = task.get();
            } catch (ExecutionException ex) 
            {
                ex.printStackTrace();
            } catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
            return result;     
        } 
        finally 
        {
            executor.shutdownNow();
        }
    }

    protected ApiResult getAsPlainTextInternal(String path) 
    {        
        ApiResult result = new ApiResult();
        // The lambda fills the outer result only on success; HandleResult returns a non-null error
        // result whenever the status is not 2xx or an exception is thrown.
        ApiResult resultForError = HandleResult(path, (var connection) -> {
            connection.setRequestMethod("GET");

            // Custom headers go on first, so the User-Agent set after the loop replaces any
            // User-Agent entry in _headers.
            Iterator<Entry<String, String>> it = _headers.entrySet().iterator();
            while (it.hasNext()) 
            {
                Entry<String, String> header = it.next();
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }

            connection.setRequestProperty("User-Agent", "Application");

            StringBuilder sb = new StringBuilder();

            char[] buffer = new char[512];

            // For a status of 400 or above this throws an IOException, which HandleResult catches
            // and turns into an error result read from the error stream.
            InputStream inputStream = connection.getInputStream();
            // The body is decoded as UTF-8, like the other responses.
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");

            int lenght = 0;
            // Appends only the count each read returns, since reads often fill the buffer partly;
            // a 1,300-char body needs at least three reads (512, 512, 276).
            while (true) 
            {
                lenght = reader.read(buffer);

                if (lenght == -1) {
                    break;
                } else {
                    sb.append(buffer, 0, lenght);
                }
            }

            reader.close();

            result.data = sb.toString();

            int statusCode = connection.getResponseCode();

            result.statusCode = statusCode;
        });
        if (resultForError != null) return resultForError;
        return result;
    }

    protected ApiResult getBytesInternal(String path)
    {
        ApiResult result = new ApiResult();
        ApiResult resultForError = HandleResult(path, (var connection) -> {
            // Same request setup as getAsPlainTextInternal, but the body is kept as raw bytes in
            // result.bytes.
            connection.setRequestMethod("GET");

            Iterator<Entry<String,String>> it = _headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String,String> header = it.next();
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }

            connection.setRequestProperty("User-Agent", "Application");

            InputStream inputStream = connection.getInputStream();
            // readAllBytes closes the input stream and yields null when a read fails.
            result.bytes = readAllBytes(inputStream);

            result.statusCode = connection.getResponseCode();
        });
        if (resultForError != null) return resultForError;
        return result;
    }
    
    public static byte[] readAllBytes(InputStream stream) {
        // Copies the stream in 4096-byte chunks, writing only the bytes each read returns; a
        // 10,000-byte stream takes at least three reads (4096, 4096, 1808).
        byte[] letter = new byte[4096];
        byte[] byteArray = null;
        // Both the given stream and the buffer are closed on exit, so the caller cannot read the
        // stream afterwards.
        try (stream; ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            int letters;
            while ((letters = stream.read(letter, 0, letter.length)) != -1) {
                baos.write(letter, 0, letters);
            }
            byteArray = baos.toByteArray();
        } catch (IOException e) {
            // a read error yields null
        }
        return byteArray;
    }
    
    protected ApiResult postInternal(String path, String body) 
    {
        ApiResult result = new ApiResult();
        ApiResult resultForError = HandleResult(path, (var connection) -> {
            connection.setRequestMethod("POST");
            // These JSON defaults are set before the custom headers, so an entry in _headers with
            // the same name replaces them.
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            Iterator<Entry<String,String>> it = _headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String,String> header = it.next();
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }

            connection.setRequestProperty("User-Agent", "Application");
            // Headers have to be in place before getOutputStream below, because that call connects
            // and the connection rejects header changes afterwards.
            connection.setDoOutput(true);

            // Closing the output stream finishes the UTF-8 body before getInputStream waits for
            // the response.
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = body.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            InputStream inputStream = connection.getInputStream();

            StringBuilder sb = new StringBuilder();

            int c;
            // The response is decoded as UTF-8, the same charset used for the request body.
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }

            result.data = sb.toString();

            result.statusCode = connection.getResponseCode();

        });
        if (resultForError != null) return resultForError;
        return result;
    }
  
    protected ApiResult putInternal(String path, String body) 
    {
        ApiResult result = new ApiResult();
        ApiResult resultForError = HandleResult(path, (var connection) -> {
            // Same steps as postInternal, with PUT as the method.
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            Iterator<Entry<String,String>> it = _headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String,String> header = it.next();
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }

            connection.setRequestProperty("User-Agent", "Application");
            connection.setDoOutput(true);

            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = body.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            InputStream inputStream = connection.getInputStream();

            StringBuilder sb = new StringBuilder();

            int c;
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }

            result.data = sb.toString();

            result.statusCode = connection.getResponseCode();

        });
        if (resultForError != null) return resultForError;
        return result;
    }
  
    protected ApiResult deleteInternal(String path) 
    {
        ApiResult result = new ApiResult();
        ApiResult resultForError = HandleResult(path, (var connection) -> {
            // Sends the same JSON and custom headers as postInternal but writes no body and reads
            // none; only the status code from getResponseCode is stored.
            connection.setRequestMethod("DELETE");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            Iterator<Entry<String,String>> it = _headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String,String> header = it.next();
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());
            }

            connection.setRequestProperty("User-Agent", "Application");
            connection.setDoOutput(true);

            result.statusCode = connection.getResponseCode();

        });
        if (resultForError != null) return resultForError;
        return result;
    }
  
    /**
     * Returns null when the request succeeds with a 2xx status; otherwise returns an ApiResult
     * holding the status code and an error message.
     */
    protected ApiResult HandleResult(String path, ThrowingConsumer<HttpURLConnection, Exception> doInBeetewn) 
    {
        ApiResult result = null;
        try 
        {
            // apiUrl and path are joined by plain concatenation; a malformed URL or a failing
            // openConnection lands in the outer catch with status 0.
            HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + path).openConnection();
            try 
            {
                // The callback sets up and sends the request; anything it throws, such as the
                // IOException from getInputStream on a 4xx or 5xx status, goes to the catches
                // below.
                doInBeetewn.accept(connection);
                // Any 2xx status counts as success; other statuses are turned into errors by the
                // throw below.
                if (connection.getResponseCode() / 100 == 2) return null;
                throw new Exception();
            } 
            catch (ConnectException con) 
            {
                // A ConnectException means no HTTP response exists, so status 0 marks it and the
                // exception's message becomes the error.
                con.printStackTrace();
                result = new ApiResult();
                result.statusCode = 0;
                result.errorMessage = con.getMessage();
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                result = new ApiResult();
                // Asks for the status again; if that call throws, the outer catch replaces this
                // result with status 0 and the exception text.
                result.statusCode = connection.getResponseCode();
                result.errorMessage = "Não foi possível se conectar ao servidor.";

                // Holds the server's response body for an error status and is null when there is
                // none.
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) 
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();

                    int c;
                    while ((c = reader.read()) != -1) 
                    {
                        sb.append((char) c);
                    }
                    
                    String rawResult = sb.toString();
                    
                    // A body starting with "{" is parsed as an ApiErrorMessage whose errorMessage
                    // wins over the raw text; for a 404 whose parsed errorMessage is "Not found",
                    // the result carries 404 and "Not found", and a null errorMessage falls back
                    // to the whole body.
                    if (rawResult.startsWith("{"))
                    {
                        ApiErrorMessage apiErrorMessage = (ApiErrorMessage) JsonSerializerFactory.createNew().deserialize(rawResult, this.apiErrorMessageTypeReference);
                        result.errorMessage = apiErrorMessage.errorMessage != null ? apiErrorMessage.errorMessage : rawResult;                        
                    }
                    else if (rawResult.isEmpty())
                    {
                        // An empty error body yields a status-only message, e.g. "HTTP Status 500"
                        // for a 500.
                        result.errorMessage = "HTTP Status " + result.statusCode;
                    }
                    else 
                    {
                        // Any other body, such as plain text or HTML, becomes the message
                        // verbatim.
                        result.errorMessage = rawResult;
                    }
                }
                else
                {                
                    if (e.toString() != "") 
                    {
                        result.errorMessage = e.toString();
                    }
                }
            }
            finally
            {
                // Runs on every exit from the inner try, including the success return of null.
                connection.disconnect();
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            result = new ApiResult();
            result.errorMessage = e.toString();
            result.statusCode = 0;
        }
        return result;
    }
  
    /**
     * Like Consumer but allowed to throw a checked exception, so request lambdas can call
     * HttpURLConnection methods that throw IOException and leave handling to HandleResult.
     */
    @FunctionalInterface
    public interface ThrowingConsumer<T, E extends Exception> {
        void accept(T t) throws E;
    }
}
