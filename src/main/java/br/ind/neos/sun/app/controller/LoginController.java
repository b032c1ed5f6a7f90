/*
 * Signs the user in through a hybrid-encrypted exchange and wraps the other login-related API
 * calls. login fetches the server's RSA public key, generates a fresh AES key and IV, and sends
 * them inside the RSA-encrypted credential payload. The server answers with a token encrypted
 * under that AES key, which is decrypted, stored as the only Login row and set on AppContext. The
 * terms-of-use and public URL methods are plain calls that turn both API errors and thrown
 * exceptions into Result.Error.
 */
package br.ind.neos.sun.app.controller;

import android.util.Base64;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.data.Repository;
import br.ind.neos.sun.domain.model.EncrytptedRequest;
import br.ind.neos.sun.domain.model.Login;
import br.ind.neos.sun.domain.model.LoginRequest;
import br.ind.neos.sun.domain.model.LoginResponse;
import br.ind.neos.sun.domain.model.SymmetricKey;
import br.ind.neos.sun.domain.model.TermoDeUsoDoUsuario;
import br.ind.neos.sun.framework.ApiResult;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginController {

    private AppContext appContext = null;

    public LoginController(AppContext appContext) {
        this.appContext = appContext;
    }

    public Result<Login> login(String identificacaoComplementar, String nomeDeUsuario, String senha) {
        try {
            IApi api = this.appContext.getApi();
            // The key arrives as PEM text and is fetched again on every login rather than cached.
            ApiResult apiResult = api.getAsPlainText("/publickey");
            if (apiResult.isError())
                return new Result.Error(apiResult.errorMessage);

            //PublicKey
            String response = apiResult.data;
            // Removing the PEM header, footer and line breaks leaves only the Base64 of the X.509
            // SubjectPublicKeyInfo that X509EncodedKeySpec expects.
            response = response.replace("-----BEGIN PUBLIC KEY-----", "").replaceAll(System.lineSeparator(), "").replace("-----END PUBLIC KEY-----", "");
            byte[] encoded = Base64.decode(response, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
            // PKCS#1 v1.5 padding limits how much plaintext one RSA block can hold, which is why
            // the JSON is split into chunks below.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            //SymmetricKey
            SecureRandom random = new SecureRandom();

            // 32 random bytes give an AES-256 key and 16 bytes match the AES block size needed for
            // the CBC IV; both stay in local arrays so the token in the response can be decrypted
            // with them later.
            byte[] aesKey = new byte[32];
            random.nextBytes(aesKey);
            byte[] initVector = new byte[16];
            random.nextBytes(initVector);

            SymmetricKey symmetricKey = new SymmetricKey();
            symmetricKey.key = Base64.encodeToString(aesKey, Base64.DEFAULT);
            symmetricKey.iv = Base64.encodeToString(initVector, Base64.DEFAULT);

            LoginRequest request = new LoginRequest();
            request.identificacaoComplementar = identificacaoComplementar;
            request.nomeDeUsuario = nomeDeUsuario;
            request.senha = senha;
            // Access type and origin are fixed values for every login from this app.
            request.tipoDeAcesso = "EMPRESA";
            request.origem = "MOBILE";
            request.symmetricKey = symmetricKey;
            IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
            String mensagemSerializada = jsonSerializer.serialize(request);

            String subString = mensagemSerializada;
            int chunkSize = 64;

            // Capacity is the ceiling of length/64, e.g. 150 characters give (150+63)/64 = 3
            // chunks of 64, 64 and 22 characters.
            List<String> parts = new ArrayList<>((subString.length() + chunkSize - 1) / chunkSize);

            for (int i = 0; i < subString.length(); i += chunkSize) {
                parts.add(subString.substring(i, Math.min(subString.length(), i + chunkSize)));
            }

            ByteArrayOutputStream outputStreamBufferedOutputStream = new ByteArrayOutputStream();

            // Each chunk is encrypted as its own RSA block and the ciphertexts are concatenated,
            // so the output length is the number of chunks times the RSA key's byte length.
            for (String p : parts)
                outputStreamBufferedOutputStream.write(cipher.doFinal(p.getBytes()));
            byte[] encrypted = outputStreamBufferedOutputStream.toByteArray();
            String encrypted64 = Base64.encodeToString(encrypted, Base64.DEFAULT);


            EncrytptedRequest encrytptedRequest = new EncrytptedRequest();
            encrytptedRequest.data = encrypted64;
            String body = jsonSerializer.serialize(encrytptedRequest);

            //token
            AtomicReference<Login> output = new AtomicReference<>();

            //LoginResponse
            apiResult = api.post("/login/token", body);
            if (apiResult.isError())
                return new Result.Error(apiResult.errorMessage);

            // The response carries the Login data plus a Base64 token that is still AES-encrypted
            // at this point.
            LoginResponse loginResponse = (LoginResponse) jsonSerializer.deserialize(apiResult.data, LoginResponse.class);
            Login login = loginResponse.toLogin();

            Repository<Login> loginRepository = new Repository<Login>(this.appContext, Login.class);
            // Every stored Login is removed before the new one is inserted, so the table holds
            // only the current session.
            for (Login copy : loginRepository.getAll())
                loginRepository.delete(copy);

            // decrypt the token with the AES key sent in the request
            IvParameterSpec ivSpec = new IvParameterSpec(initVector);
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            // The cipher object is reused for the AES step; key and IV must be the exact bytes
            // sent in symmetricKey for decryption to succeed.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypt = cipher.doFinal(Base64.decode(loginResponse.token, Base64.DEFAULT));
            // new String uses the platform default charset to turn the decrypted bytes back into
            // the token text.
            login.token = new String(decrypt);

            // insert returns the new row id and reading it back yields the stored copy, which
            // becomes both the return value and the AppContext login.
            output.set(loginRepository.get(loginRepository.insert(login)));
            this.appContext.setLogin(output.get());

            return new Result.Success<>(output.get());

        } catch (InvalidKeySpecException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException |
                NoSuchPaddingException | IOException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            // Crypto and stream failures are reported through Result.Error instead of being
            // thrown, while API failures above return only the error message.
            e.printStackTrace();
            return new Result.Error(e);
        }
    }

    public Result<TermoDeUsoDoUsuario> getTermoDeUso() {
        try {

            ApiResult apiResult = this.appContext.getApi().getAsPlainText("/login/termosdeuso");
            if (apiResult.isError()) {
                return new Result.Error(apiResult.errorMessage);
            }

            IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
            // The anonymous TypeReference subclass keeps the generic type available to the
            // Jackson-based serializer.
            TypeReference type = new TypeReference<TermoDeUsoDoUsuario>() {
            };
            return new Result.Success<>((TermoDeUsoDoUsuario) jsonSerializer.deserialize(apiResult.data, type));

        } catch (Exception e) {
            e.printStackTrace();
            return new Result.Error(e);
        }
    }

    public Result<Boolean> aceitarTermosDeUso() {
        try {

            // The POST has no body, and any non-error response is reported as true.
            ApiResult apiResult = this.appContext.getApi().post("/login/aceitartermosdeuso", null);
            if (apiResult.isError()) {
                return new Result.Error(apiResult.errorMessage);
            }
            return new Result.Success<>(true);

        } catch (Exception e) {
            e.printStackTrace();
            return new Result.Error(e);
        }
    }

    public Result<String> getUrlPublica() {
        try {

            ApiResult apiResult = this.appContext.getApi().getAsPlainText("/parametrodosistema/urlpublica");
            if (apiResult.isError()) {
                return new Result.Error(apiResult.errorMessage);
            }

            // The public URL is returned as the raw response text with no parsing.
            return new Result.Success<>(apiResult.data);

        } catch (Exception e) {
            e.printStackTrace();
            return new Result.Error(e);
        }
    }

}
