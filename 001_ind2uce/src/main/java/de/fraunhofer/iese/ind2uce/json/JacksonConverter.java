package de.fraunhofer.iese.ind2uce.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * Converter using the Jackson JSON object mapper. This converter is used for all special types, for which the GSON
 * converter is not sufficient.
 *
 */
public class JacksonConverter extends AbstractJackson2HttpMessageConverter {

    /**
     * Default converter setups a new Jackson Object mapper with the default media type.
     */
    public JacksonConverter() {
        this(Jackson2ObjectMapperBuilder.json().build());
    }

    /**
     * The object mapper for serialization and de-serialization of JSON.
     *
     * @param objectMapper the object mapper used for marshalling/unmarshalling
     */
    public JacksonConverter(final ObjectMapper objectMapper) {
        // Ind2uceConverter calls read and write on this class directly and never asks its canRead
        // or canWrite. So this media type does not decide what gets delegated.
        super(objectMapper, new MediaType("application", "xml", Ind2uceConverter.DEFAULT_CHARSET));

    }

    /**
     * Made public so Ind2uceConverter, which is in another package and not a subclass, can call
     * it. The Spring method is protected.
     */
    @Override
    public void writeInternal(final Object object, final HttpOutputMessage outputMessage) throws IOException {
        super.writeInternal(object, outputMessage);
    }

    /**
     * Made public for the same reason as writeInternal.
     */
    @Override
    public Object readInternal(final Class<?> clazz, final HttpInputMessage inputMessage) throws IOException {

        return super.readInternal(clazz, inputMessage);

    }
}
