package com.velvadex.util.logger;

/**
 * Exception class to handle certain Logging API exceptions.
 */
class LoggingPropertiesException extends RuntimeException
{

    /** 
     * <code>serialVersionUID</code>The serialVersionUID
     */
    private static final long serialVersionUID = 4L;

    /**
     * propertyName variable.
     */
    public String propertyName;

    /**
     * value variable.
     */
    public String value;

    /**
     * Constructor to initialize the variables.
     *
     * @param propertyName of type String
     * @param value of type String
     */
    public LoggingPropertiesException(String propertyName, String value)
    {
        this.propertyName = propertyName;

        this.value = value;
    }

    /**
     * Constructor to initialize the variables.
     *
     * @param propertyName of type String
     * @param value of type String
     * @param cause of type Throwable
     */
    public LoggingPropertiesException(String propertyName, String value,
        Throwable cause)
    {
        // Only this constructor records a cause; the two-argument one leaves it unset.
        super(cause);

        this.propertyName = propertyName;

        this.value = value;
    }

    /**
     * Method to return the message.
     *
     * @return String message
     */
    public String getMessage()
    {
        // The message is built from the fields alone. For example, propertyName "level" and value
        // "x" give "level = x".
        return propertyName+" = "+value;
    }
}
