package de.fraunhofer.iese.ind2uce.autoconfiguration;

import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeId;
import de.fraunhofer.iese.ind2uce.api.component.identifier.EnforcementScopeTypeId;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Autoconfiguration for IND2UCE webservices. Specifies the required beans for a PEP client to access the PMP or PEP
 * beans on the server side.
 */
@Configuration
@EnableConfigurationProperties(Ind2uceConfigurationProperties.class)
@AutoConfigureAfter(PropertyPlaceholderAutoConfiguration.class)
public class InduceWebServiceAutoConfiguration {

    @Autowired
    private Ind2uceConfigurationProperties properties;

    /**
     * URI of the PMP
     *
     * @return Returns the PMP URI
     */
    @Bean(name = "pmpUri")
    public URI pmpUri() {
        // URI.create throws on a null or malformed value, so an unset or bad ind2uce.pmp-uri stops
        // the context from starting.
        return URI.create(properties.getPmpUri());
    }

    /**
     * @return The specified PMP id for this service
     */
    @Bean(name = "pmpId")
    public String pmpId() {
        return properties.getPmpId();
    }

    /**
     * Bean with the URI of the supported PDP binding.
     *
     * @return URI of the PDP
     */
    @Bean(name = "pdpUri")
    @ConditionalOnClass(name = "de.fraunhofer.iese.ind2uce.pdp.java.PolicyDecisionPoint")
    public URI pdpUri() {
        // This bean exists only when the PDP class is on the classpath. Then the PDP URI must be
        // set, or URI.create fails just as for the PMP.
        return URI.create(properties.getPdpUri());
    }

    /**
     * @return The specified enforcement scope id for this service
     */
    @Bean(name = "enforcementScopeId")
    public EnforcementScopeId esId() {
        return new EnforcementScopeId(properties.getEsId());
    }

    /**
     * @return the specified enforcement scope type for this service
     */
    @Bean(name = "enforcementScopeType")
    public EnforcementScopeTypeId esType() {
        return new EnforcementScopeTypeId(properties.getEsType());
    }

    /**
     * The number of threads used for parallel operations.
     *
     * @return int value
     */
    @Bean(name = "numThreads")
    public int numThreads() {
        // A configured 0 becomes 1, so users never get zero threads. Negative values pass through
        // unchanged.
        return properties.getNumThreads() == 0 ? 1 : properties.getNumThreads();
    }

    /**
     * Enables or disables validation of JSON objects during marshalling and unmarshalling
     *
     * @return whether to validate serialized objects
     */
    @Bean(name = "schemaValidation")
    public boolean validateSchema() {
        return properties.isValidateSchema();
    }
}
