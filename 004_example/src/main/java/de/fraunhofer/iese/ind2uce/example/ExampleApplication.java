package de.fraunhofer.iese.ind2uce.example;

import de.fraunhofer.iese.ind2uce.connectors.amqp.PdpAMQPConnector;
import de.fraunhofer.iese.ind2uce.json.Ind2uceConverter;
import de.fraunhofer.iese.ind2uce.swagger.SwaggerDetailConfiguration;

import java.net.URI;
import java.rmi.RemoteException;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import springfox.documentation.spring.web.json.Json;

/**
 * Example web service that joins the IND2UCE parts: the auto-configured settings, the JSON converters, the swagger
 * documentation and a PDP connector over AMQP.
 */
@SpringBootApplication
@Import(SwaggerDetailConfiguration.class)
public class ExampleApplication implements WebMvcConfigurer {

    /**
     * Starts the example.
     *
     * @param args Spring Boot's command line arguments
     */
    public static void main(final String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * Bodies go through Gson, but for the swagger document, which only Jackson can write.
     */
    @Override
    public void extendMessageConverters(final List<HttpMessageConverter<?>> converters) {
        converters.add(0, new Ind2uceConverter(Json.class));
    }

    /**
     * @param pdpUri the auto-configured PDP URI
     * @return the connector to the PDP
     * @throws RemoteException never; declared by the connector
     */
    @Bean
    public PdpAMQPConnector pdp(@Qualifier("pdpUri") final URI pdpUri) throws RemoteException {
        return new PdpAMQPConnector(pdpUri);
    }
}
