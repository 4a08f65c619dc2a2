package model;

/**
 * An expense category; its name is the text an Expense stores as its category.
 */
public class Category {
    private String name;

    public Category(String name){
        this.name = name;
    }

    // The combo boxes show this, and the chosen category is stored by this text.
    @Override
    public String toString() {
        return name;
    }
}
