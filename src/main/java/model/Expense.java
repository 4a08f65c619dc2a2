/*
 * Holds one expense as three JavaFX properties, so table columns can bind to nameProperty,
 * costProperty and categoryProperty and refresh when a setter changes a value. The JAXB
 * annotations map the same accessors to XML elements, written in the order that propOrder fixes.
 * ExpenseXML uses this class as its list element type.
 */
package model;

import javafx.beans.property.FloatProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {"name", "cost", "category"})
public class Expense {
    StringProperty name = new SimpleStringProperty("");
    FloatProperty cost = new SimpleFloatProperty(0);
    StringProperty category = new SimpleStringProperty("");

    // Replaces the default property objects with new ones; a null cost throws when the Float is
    // unboxed.
    public Expense(String name, Float cost, String category){
        this.name = new SimpleStringProperty(name);
        this.cost = new SimpleFloatProperty(cost);
        this.category = new SimpleStringProperty(category);
    }

    // JAXB needs this constructor to create instances; the field initialisers then give an empty
    // name and category and a zero cost.
    public Expense(){

    }
    @XmlElement(name = "Название")
    public String getName() {
        return name.get();
    }

    public StringProperty nameProperty() {
        return name;
    }

    public void setName(String name) {
        this.name.set(name);
    }
    @XmlElement(name = "Цена")
    public float getCost() {
        return cost.get();
    }

    public FloatProperty costProperty() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost.set(cost);
    }
    @XmlElement(name = "Категория")
    public void setCategory(String category) {
        this.category.set(category);
    }

    public String getCategory() {
        return category.get();
    }

    public StringProperty categoryProperty() {
        return category;
    }
}
