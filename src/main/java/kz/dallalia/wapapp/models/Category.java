/*
 * Holds one category as parsed from the server: id, display value and colour name. They are set
 * only in the constructor and read through getters, with no setters.
 */
package kz.dallalia.wapapp.models;

public class Category {

    private String id;
    private String value;
    private String color;

    public Category(String id, String value, String color) {
        this.id = id;
        this.value = value;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
