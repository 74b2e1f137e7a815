package de.fraunhofer.iese.ind2uce.autoconfiguration;

import static org.assertj.core.api.Assertions.assertThat;

import de.fraunhofer.iese.ind2uce.api.common.Ind2uceEntity;
import de.fraunhofer.iese.ind2uce.pdp.java.PolicyDecisionPoint;

import java.net.URI;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.core.io.support.SpringFactoriesLoader;

class InduceWebServiceAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(InduceWebServiceAutoConfiguration.class))
            .withPropertyValues("ind2uce.pmp-uri=http://pmp.test/", "ind2uce.pdp-uri=amqp://localhost:5672/");

    @Test
    void isRegisteredInSpringFactories() {
        assertThat(SpringFactoriesLoader.loadFactoryNames(EnableAutoConfiguration.class, getClass().getClassLoader()))
                .contains(InduceWebServiceAutoConfiguration.class.getName());
    }

    @Test
    void makesTheBeansFromTheProperties() {
        this.runner.withPropertyValues("ind2uce.pmp-id=pmp", "ind2uce.es-id=scope", "ind2uce.es-type=type",
                "ind2uce.num-threads=4", "ind2uce.validate-schema=false").run(context -> {
                    assertThat(context.getBean("pmpUri")).isEqualTo(URI.create("http://pmp.test/"));
                    assertThat(context.getBean("pdpUri")).isEqualTo(URI.create("amqp://localhost:5672/"));
                    assertThat(context.getBean("pmpId")).isEqualTo("pmp");
                    assertThat(Ind2uceEntity.getGson().toJson(context.getBean("enforcementScopeId")))
                            .isEqualTo("{\"identifier\":\"scope\"}");
                    assertThat(Ind2uceEntity.getGson().toJson(context.getBean("enforcementScopeType")))
                            .isEqualTo("{\"identifier\":\"type\"}");
                    assertThat(context.getBean("numThreads")).isEqualTo(4);
                    assertThat(context.getBean("schemaValidation")).isEqualTo(false);
                });
    }

    @Test
    void turnsZeroThreadsIntoOne() {
        this.runner.withPropertyValues("ind2uce.num-threads=0")
                .run(context -> assertThat(context.getBean("numThreads")).isEqualTo(1));
    }

    @Test
    void failsWithoutPmpUri() {
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(InduceWebServiceAutoConfiguration.class))
                .run(context -> assertThat(context).hasFailed());
    }

    @Test
    void hasNoPdpUriWithoutThePdp() {
        this.runner.withClassLoader(new FilteredClassLoader(PolicyDecisionPoint.class))
                .run(context -> assertThat(context).hasBean("pmpUri").doesNotHaveBean("pdpUri"));
    }
}
