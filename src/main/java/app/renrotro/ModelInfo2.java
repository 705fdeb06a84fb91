/*
 * Plain holder for a model name, type and version string.
 */
package app.renrotro;

public class ModelInfo2 {
    public String model;
    public String type;
    public String version;    
}
