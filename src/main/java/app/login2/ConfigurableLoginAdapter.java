package app.login2;

/**
 * A login adapter that takes a parameter from the game (LoginManager3.setAdapterParams).
 */
public interface ConfigurableLoginAdapter {

    /**
     * value is passed on as the game gave it.
     */
    void setParam(String value);
}
