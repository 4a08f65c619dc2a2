/*
 * Root wrapper that JAXB marshals and unmarshals as a whole list, with each expense as one
 * repeated element named on getList.
 */
package model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Расход")
public class ExpenseXML {
    private List<Expense> list;

    public ExpenseXML(){}

    /**
     * Keeps the given list itself, so marshalling reads its current contents.
     */
    public ExpenseXML (List<Expense> list){
        this.list = list;
    }

    @XmlElement(name = "Покупка")
    public List<Expense> getList() {
        return list;
    }

    public void setList(List<Expense> list) {
        this.list = list;
    }
}
