package de.fraunhofer.iese.ind2uce.json;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.reflect.TypeToken;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;
import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.policy.Event;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.http.MockHttpInputMessage;
import org.springframework.mock.http.MockHttpOutputMessage;

class Ind2uceConverterTest {

    /**
     * Jackson reads and writes the field under its annotated name; Gson ignores the annotation.
     */
    static class Renamed {
        @JsonProperty("jacksonName")
        public String value = "default";
    }

    /**
     * Only the exact classes given go to Jackson.
     */
    static class RenamedSubclass extends Renamed {
    }

    private final Ind2uceConverter converter = new Ind2uceConverter(Renamed.class);

    private static MockHttpInputMessage body(final String json) {
        return new MockHttpInputMessage(json.getBytes(StandardCharsets.UTF_8));
    }

    private String write(final Object object, final Type type) throws Exception {
        MockHttpOutputMessage output = new MockHttpOutputMessage();
        this.converter.write(object, type, MediaType.APPLICATION_JSON, output);
        return output.getBodyAsString(StandardCharsets.UTF_8);
    }

    @Test
    void handsEntitiesToGson() throws Exception {
        Type events = new TypeToken<List<Event>>() {
        }.getType();
        List<Event> read = (List<Event>) this.converter.read(events, null, body("[{\"action\":\"a\"},{\"action\":\"b\"}]"));
        assertThat(Ind2uceEntity.getGson().toJson(read)).isEqualTo("[{\"action\":\"a\"},{\"action\":\"b\"}]");

        EnforcementScopeId scope = (EnforcementScopeId) this.converter.read(EnforcementScopeId.class,
                body("{\"identifier\":\"s\"}"));
        assertThat(Ind2uceEntity.getGson().toJson(scope)).isEqualTo("{\"identifier\":\"s\"}");

        assertThat(write(Arrays.asList(new Event("a")), events)).isEqualTo("[{\"action\":\"a\"}]");
        assertThat(write(new RenamedSubclass(), null)).isEqualTo("{\"value\":\"default\"}");
    }

    @Test
    void handsTheGivenClassesToJackson() throws Exception {
        assertThat(((Renamed) this.converter.read(Renamed.class, body("{\"jacksonName\":\"x\"}"))).value).isEqualTo("x");
        // Spring MVC passes the controller's class as the context class.
        assertThat(((Renamed) this.converter.read(Renamed.class, Ind2uceConverterTest.class, body("{\"jacksonName\":\"y\"}"))).value)
                .isEqualTo("y");

        assertThat(write(new Renamed(), Renamed.class)).isEqualTo("{\"jacksonName\":\"default\"}");
        MockHttpOutputMessage output = new MockHttpOutputMessage();
        this.converter.write(new Renamed(), MediaType.APPLICATION_JSON, output);
        assertThat(output.getBodyAsString(StandardCharsets.UTF_8)).isEqualTo("{\"jacksonName\":\"default\"}");
    }

    @Test
    void gsonEditorReadsJsonParameters() {
        GsonEditor editor = new GsonEditor(EnforcementScopeId.class);
        editor.setAsText("{\"identifier\":\"s\"}");
        assertThat(Ind2uceEntity.getGson().toJson(editor.getValue())).isEqualTo("{\"identifier\":\"s\"}");
    }
}
