/*
 * Starts the application on a random port and checks it end to end against a broker reached with
 * the client's default connection settings. One test listens on the policy-deployment exchange,
 * posts a policy over REST and waits for the published message; the other reads the generated
 * Swagger document.
 */
package de.fraunhofer.iese.ind2uce.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Runs the example against the RabbitMQ broker on localhost.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void deploysAPolicyToTheZoneOfTheScope() throws Exception {
        try (Connection connection = new ConnectionFactory().newConnection()) {
            Channel channel = connection.createChannel();
            // A server-named queue is declared and bound before the POST, so the published
            // deployment is already routed to it.
            String queue = channel.queueDeclare().getQueue();
            channel.queueBind(queue, "ind2uce.deployPolicy", "");

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The scope parameter is JSON text, decoded into an EnforcementScopeId by the
            // controller's binder.
            assertThat(this.rest.postForObject("/policies?scope={scope}", new HttpEntity<>("\"policy\"", headers),
                    String.class, "{\"identifier\":\"zone\"}")).isEqualTo("true");

            GetResponse response = null;
            // Polls up to 50 times at 100 ms, about five seconds; basicGet returns null while the
            // queue is empty.
            for (int i = 0; i < 50 && response == null; i++) {
                Thread.sleep(100);
                response = channel.basicGet(queue, true);
            }
            // The expected body is the policy text, a separator and the zone identifier.
            assertThat(new String(response.getBody())).isEqualTo("policy~~ZONEID~~zone");
        }
    }

    @Test
    void documentsTheApiWithSwagger() throws Exception {
        JsonNode docs = new ObjectMapper()
                .readTree(this.rest.getForObject("/v2/api-docs?group=api-ind2uce", String.class));

        assertThat(docs.path("swagger").asText()).isEqualTo("2.0");
        assertThat(docs.path("info").path("version").asText()).isEqualTo("3.0.23-SNAPSHOT");
        assertThat(docs.path("paths").has("/policies")).isTrue();
        // Spring's error endpoint stays outside the documented group.
        assertThat(docs.path("paths").has("/error")).isFalse();
    }
}
