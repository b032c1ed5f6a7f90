package br.ind.neos.sun.app.config;

import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.framework.IJsonSerializer;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * IJsonSerializer on Jackson. The model's public fields are its JSON properties: getters are not
 * read, so derived getters (Cliente.getApelidoOuNomeFantasia, Analisador.getNome...) neither
 * overwrite the field the server sent nor add properties, and a serialize/deserialize round trip
 * gives the fields back as they were. Unknown properties are ignored. Dates are ISO-8601 text in
 * the device's time zone (e.g. "2024-05-10T00:00:00.000-03:00"); text without an offset is read in
 * that zone, and numeric timestamps are also accepted.
 */
public class JacksonJsonSerializer implements IJsonSerializer {

    /**
     * Built once and shared by all calls. The time zone is the device's at class load and does not
     * follow later changes. An object with no public field is written as {} instead of failing.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
            .setTimeZone(TimeZone.getDefault())
            .addMixIn(EnsaioOffline.class, EnsaioOfflineJson.class);

    /**
     * EnsaioOffline keeps id and json private behind accessors: id is written through getId(),
     * json (the stored snapshot of the object itself) is never written, so each save does not
     * nest the previous snapshot.
     */
    private abstract static class EnsaioOfflineJson {
        @JsonProperty("id")
        abstract int getId();
    }

    public JacksonJsonSerializer() {}

    /**
     * valueTypeRef is a TypeReference or a Class. Null or blank content, or content that does not
     * parse into that type, gives null.
     */
    @Override
    public <T> T deserialize(String content, Object valueTypeRef) {
        if (content == null || content.trim().isEmpty()) return null;
        try {
            if (valueTypeRef instanceof TypeReference)
                return mapper.readValue(content, (TypeReference<T>) valueTypeRef);
            return mapper.readValue(content, (Class<T>) valueTypeRef);
        } catch (JsonProcessingException ex) {
            // Only parse and mapping errors are caught and logged; the caller then gets null, the
            // same as for blank input.
            Logger.getLogger(JacksonJsonSerializer.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Null when the value cannot be written.
     */
    @Override
    public <T> String serialize(T value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException ex) {
            Logger.getLogger(JacksonJsonSerializer.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
