package com.velvadex.util.logger;

class LoggingPropertiesException extends RuntimeException {


    /** 
     * <code>serialVersionUID</code>The serialVersionUID
     */
    private static final long serialVersionUID = 4L;
    
    public String propertyName;
    public String value;

    public LoggingPropertiesException(String propertyName, String value) {
        this.propertyName = propertyName;
        this.value = value;
    }

    public LoggingPropertiesException(String propertyName, String value, Throwable cause) {
        super(cause);
        this.propertyName = propertyName;
        this.value = value;
    }

    @Override
    public String getMessage() {
        return propertyName + " = " + value;
    }
}
