/*
 * Under the "default" Spring profile only, registers a Swagger 2 documentation Docket grouped as
 * "api-ind2uce", whose header text comes from apiInfo and whose scope covers the application's
 * request handlers minus Spring Boot's own.
 */
package de.fraunhofer.iese.ind2uce.swagger;

import com.google.common.base.Predicates;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 *
 * Swagger and Spring configuration.
 *
 */
@Configuration
@EnableSwagger2
@Profile("default")
public class SwaggerDetailConfiguration {

    /**
     * Swagger configuration class.
     *
     * @return Docket
     */
    @Bean
    public Docket swaggerSpringMvcPlugin() {
        // Predicates.not inverts the base-package selector, so handlers under
        // org.springframework.boot are left out while controllers in every other package are
        // documented.
        return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).groupName("api-ind2uce").select()
                .apis(Predicates.not(RequestHandlerSelectors.basePackage("org.springframework.boot"))).build();
    }

    /**
     * Retrieves api decription.
     *
     * @return ApiInfo
     */
    protected ApiInfo apiInfo() {
        // The version is read from the jar manifest of the package holding Ind2uceEntity; when no
        // Implementation-Version entry is present, such as when running from unpacked classes, it
        // is null.
        return new ApiInfo("API Documentation", "This site provides REST API documentation for IND2UCE web services. ",
                Ind2uceEntity.class.getPackage().getImplementationVersion(),
                "http://licence.example/terms.pdf",
                new Contact("Example Organisation", "http://docs.example", "contact@docs.example"),
                "Example Licence",
                "http://licence.example/terms.pdf",
                Collections.emptyList());
    }
}
