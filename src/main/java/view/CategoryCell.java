package view;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;

import model.Category;
import model.Expense;

/**
 * Category cell: a pick from the category list stores that category's name in the row's expense.
 */
public class CategoryCell extends TableCell<Expense, String> {
    private final ComboBox<Category> comboBox;

    public CategoryCell(ObservableList<Category> categoryList, ObservableList<Expense> expenseList){
        comboBox = new ComboBox<>(categoryList);
        // Setting the value from code fires this too; only a pick made while editing counts.
        comboBox.setOnAction(event -> {
            if (isEditing()) {
                String category = comboBox.getValue().toString();
                expenseList.get(getIndex()).setCategory(category);
                commitEdit(category);
            }
        });
    }

    @Override
    public void startEdit() {
        // Like the edit dialog, the box starts with no category selected.
        comboBox.setValue(null);
        super.startEdit();
        if (isEditing()) {
            setText(null);
            setGraphic(comboBox);
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        updateItem(getItem(), false);
    }

    @Override
    protected void updateItem(String category, boolean empty) {
        super.updateItem(category, empty);
        setText(empty ? null : category);
        setGraphic(null);
    }
}
