/*
 * Backs the edit dialog: init fills the fields from the expense at editingIndex and offers the
 * shared categories, and save_edit replaces that list slot with a new Expense built from the
 * fields. Both buttons close the dialog through MainWinController.close, which owns the dialog
 * stage.
 */
package view;

import Control.FloatField;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import model.Category;
import model.Expense;

public class EditWinController {
    ObservableList<Expense> expenseList;
    int editingIndex;
    @FXML
    TextField name;
    @FXML
    FloatField cost;
    @FXML
    ComboBox category;
    private MainWinController controller;

    @FXML
    public void save_edit(){
        // Throws, and the dialog stays open, if the cost text does not parse as a float or no
        // category is chosen.
        Expense expense = new Expense(name.getText(), Float.parseFloat(cost.getText()), category.getValue().toString());
        // Replacing the element fires a list change that the bound table observes.
        expenseList.set(editingIndex, expense);
        controller.close();
    }

    @FXML
    public void cancel(){
        controller.close();
    }

    public void init(ObservableList<Expense> expenseList, int editingIndex, MainWinController controller, ObservableList<Category> categoryList){
        this.controller=controller;
        this.expenseList=expenseList;
        this.editingIndex=editingIndex;
        Expense e = expenseList.get(editingIndex);
        name.setText(e.getName());
        cost.setText(Float.toString(e.getCost()));
        category.setItems(categoryList);
    }
}
