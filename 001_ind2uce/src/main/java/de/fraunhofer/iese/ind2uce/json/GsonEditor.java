package de.fraunhofer.iese.ind2uce.json;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for String To GSON Serialized Object conversion.
 *
 */
public class GsonEditor extends PropertyEditorSupport {

    /**
     * The class into which the JSON text is converted. Needed for unmarshalling.
     */
    private final Class<?> clazz;

    /**
     * The class to which we want to convert.
     *
     * @param clazz class of the type we want to convert
     */
    public GsonEditor(final Class<?> clazz) {
        // A plain Class carries no generic arguments, so parameterized types lose their element
        // types.
        this.clazz = clazz;
    }

    /**
     * Parses the given JSON text with GSON and sets the resulting object as value.
     *
     * @param text JSON representation of the object
     */
    @Override
    public void setAsText(final String text) {

        // Gson returns null for null text, so the editor's value becomes null instead of failing.
        setValue(Ind2uceEntity.getGson().fromJson(text, this.clazz));
    }
}
