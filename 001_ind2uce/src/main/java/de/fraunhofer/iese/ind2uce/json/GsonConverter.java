package de.fraunhofer.iese.ind2uce.json;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

import java.io.IOException;
import java.lang.reflect.Type;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractGenericHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Converter using the GSON instance of {@link Ind2uceEntity#getGson()}. The work is handed on to Spring's
 * GsonHttpMessageConverter, whose readInternal is final and cannot be made public for Ind2uceConverter.
 */
public class GsonConverter extends AbstractGenericHttpMessageConverter<Object> {

    /**
     * Spring's converter, set up with the shared GSON instance.
     */
    private final GsonHttpMessageConverter gsonConverter = new GsonHttpMessageConverter(Ind2uceEntity.getGson());

    /**
     * Sets up the converter for JSON media types.
     */
    public GsonConverter() {
        super(MediaType.APPLICATION_JSON, new MediaType("application", "*+json"));
    }

    @Override
    protected boolean supports(final Class<?> clazz) {
        return true;
    }

    @Override
    public Object read(final Type type, final Class<?> contextClass, final HttpInputMessage inputMessage)
            throws IOException {
        return this.gsonConverter.read(type, contextClass, inputMessage);
    }

    /**
     * Made public so Ind2uceConverter can call it, as in JacksonConverter.
     */
    @Override
    public Object readInternal(final Class<?> clazz, final HttpInputMessage inputMessage) throws IOException {
        return this.gsonConverter.read(clazz, null, inputMessage);
    }

    /**
     * Made public for the same reason as readInternal.
     */
    @Override
    public void writeInternal(final Object object, final HttpOutputMessage outputMessage) throws IOException {
        super.writeInternal(object, outputMessage);
    }

    @Override
    protected void writeInternal(final Object object, final Type type, final HttpOutputMessage outputMessage)
            throws IOException {
        this.gsonConverter.write(object, type, outputMessage.getHeaders().getContentType(), outputMessage);
    }
}
