package de.fraunhofer.iese.ind2uce.connectors;

/**
 * Principal and credentials with which a connector logs in.
 */
public class Authentication {

    private final Object principal;

    private final Object credentials;

    /**
     * @param principal the user name or other principal
     * @param credentials the password or other credentials
     */
    public Authentication(final Object principal, final Object credentials) {
        this.principal = principal;
        this.credentials = credentials;
    }

    /**
     * @return the principal
     */
    public Object getPrincipal() {
        return this.principal;
    }

    /**
     * @return the credentials
     */
    public Object getCredentials() {
        return this.credentials;
    }
}
