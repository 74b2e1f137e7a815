package de.fraunhofer.iese.ind2uce.autoconfiguration;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration properties needed for the ind2uce framework. All of these properties are optional.
 *
 */
@ConfigurationProperties("ind2uce")
public class Ind2uceConfigurationProperties {

    /**
     * The PMP id for this service.
     */
    private String pmpId;

    /**
     * The URI for the local PDP instance. Is not used if we don't use the PDP.
     */
    private String pdpUri;

    /**
     * The id for the enforcement scope of this service. Can be arbitrarily chosen.
     */
    private String esId;

    /**
     * The id of the enforcement scope type. Can be arbitrarily chosen.
     */
    private String esType;

    /**
     * The PMP used as the management plane.
     */
    private String pmpUri;

    /**
     * The number of threads used for parallel operations.
     */
    private int numThreads = 1;

    /**
     * Enables or disables validation of JSON objects during marshalling and unmarshalling. Defaults to true.
     */
    boolean validateSchema = true;

    public String getPmpId() {
        return this.pmpId;
    }

    public void setPmpId(final String pmpId) {
        this.pmpId = pmpId;
    }

    public String getPdpUri() {
        return this.pdpUri;
    }

    /**
     * Binding goes through the setter name, so the property key is pdp-uri or pdpUri whatever the
     * parameter is called.
     */
    public void setPdpUri(final String pdpURI) {
        this.pdpUri = pdpURI;
    }

    public String getEsId() {
        return this.esId;
    }

    public void setEsId(final String esId) {
        this.esId = esId;
    }

    public String getEsType() {
        return this.esType;
    }

    public void setEsType(final String esType) {
        this.esType = esType;
    }

    public String getPmpUri() {
        return this.pmpUri;
    }

    /**
     * Has no default. The pmpUri bean is always built from this value, so leaving it unset fails
     * at startup.
     */
    public void setPmpUri(final String pmpURI) {
        this.pmpUri = pmpURI;
    }

    public int getNumThreads() {
        return this.numThreads;
    }

    /**
     * Zero is turned into 1 by the numThreads bean. Negative values are stored and passed on as
     * they are.
     */
    public void setNumThreads(final int numThreads) {
        this.numThreads = numThreads;
    }

    public boolean isValidateSchema() {
        return this.validateSchema;
    }

    public void setValidateSchema(final boolean validateSchema) {
        this.validateSchema = validateSchema;
    }
}
