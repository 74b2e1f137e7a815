package de.fraunhofer.iese.ind2uce.json;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.GenericHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Json converter delegating to the Jackson converter on special classes and handling everything else with the GSON
 * converter.
 *
 */
public class Ind2uceConverter extends AbstractHttpMessageConverter<Object> implements
        GenericHttpMessageConverter<Object> {

    public final static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * The Gson converter which handles the serialization of all types, unless the class is part of the
     * "jacksonClasses" set.
     */
    private final GsonConverter gsonConverter;

    /**
     * Converter used for the types in the "jacksonClasses" set.
     */
    private final JacksonConverter jacksonConverter;

    /**
     * Classes for which the Jackson converter should be used.
     */
    Set<Class<?>> jacksonClasses = new HashSet<>();

    /**
     * @param jacksonClasses the classes handled by the Jackson converter. All other classes are delegated to the Gson
     *            converter.
     */
    public Ind2uceConverter(final Class<?>... jacksonClasses) {
        super(new MediaType("application", "json", DEFAULT_CHARSET), new MediaType("application", "*+json",
                DEFAULT_CHARSET), new MediaType("*", "*", DEFAULT_CHARSET));

        // Guards against an explicit null varargs array. With no classes, everything goes to Gson.
        if (jacksonClasses != null && jacksonClasses.length > 0) {
            this.jacksonClasses.addAll(Arrays.asList(jacksonClasses));
        }

        this.gsonConverter = new GsonConverter();
        this.jacksonConverter = new JacksonConverter();
    }

    /**
     * Indicates whether the given class can be read by this converter.
     *
     * @return <code>true</code> if the class can be read; <code>false</code> otherwise
     */
    @Override
    public boolean canRead(final Class<?> clazz, final MediaType mediaType) {
        return canRead(mediaType);
    }

    /**
     * Indicates whether the given type can be read by this converter.
     *
     * @return <code>true</code> if the type can be read; <code>false</code> otherwise
     */
    @Override
    public boolean canRead(final Type type, final Class<?> contextClass, final MediaType mediaType) {
        return canRead(mediaType);
    }

    /**
     * Indicates whether the given class can be written by this converter.
     *
     * @return <code>true</code> if the class can be written; <code>false</code> otherwise
     */
    @Override
    public boolean canWrite(final Class<?> clazz, final MediaType mediaType) {
        return canWrite(mediaType);
    }

    /**
     * Indicates whether the given type can be written by this converter.
     *
     * @return <code>true</code> if the type can be written; <code>false</code> otherwise
     */
    @Override
    public boolean canWrite(final Type type, final Class<?> clazz, final MediaType mediaType) {
        return canWrite(mediaType);
    }

    /**
     * The base canRead and canWrite are the only callers of this method, and all four are
     * overridden here.
     */
    @Override
    protected boolean supports(final Class<?> clazz) {
        // should never be called, since we override canRead/Write
        throw new UnsupportedOperationException();
    }

    @Override
    public Object read(final Type type, final Class<?> contextClass, final HttpInputMessage inputMessage) throws IOException {
        // Routing goes by the target type, not the context class (Spring MVC passes the
        // controller's class there). A listed class matches only exactly, and its subclasses go to
        // Gson.
        if (this.jacksonClasses.contains(type)) {
            return this.jacksonConverter.read(type, contextClass, inputMessage);

        } else {
            return gsonConverter.read(type, contextClass, inputMessage);
        }
    }

    @Override
    protected Object readInternal(final Class<? extends Object> clazz, final HttpInputMessage inputMessage) throws IOException {
        if (this.jacksonClasses.contains(clazz)) {
            return this.jacksonConverter.readInternal(clazz, inputMessage);

        } else {
            return gsonConverter.readInternal(clazz, inputMessage);
        }
    }

    @Override
    protected void writeInternal(final Object t, final HttpOutputMessage outputMessage) throws IOException {
        // Matching uses the exact runtime class, so a subclass of a listed class is written by
        // Gson. A null object throws here.
        if (this.jacksonClasses.contains(t.getClass())) {
            this.jacksonConverter.writeInternal(t, outputMessage);

        } else {
            this.gsonConverter.writeInternal(t, outputMessage);
        }
    }

    @Override
    public void write(final Object object, final Type type, final MediaType mediaType, final HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        // Same exact-class routing as writeInternal. The object must not be null.
        if (this.jacksonClasses.contains(object.getClass())) {
            this.jacksonConverter.write(object, type, mediaType, outputMessage);
        } else {
            this.gsonConverter.write(object, type, mediaType, outputMessage);
        }
    }
}
