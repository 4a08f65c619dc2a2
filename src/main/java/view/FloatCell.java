package view;

import Control.FloatField;

import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;

import model.Expense;

/**
 * Cost cell: edits the cost in a FloatField; Enter stores it in the row's expense.
 */
public class FloatCell extends TableCell<Expense, Number> {
    private final FloatField field = new FloatField();

    public FloatCell(ObservableList<Expense> expenseList){
        // Empty text throws here, so the cell stays in editing.
        field.setOnAction(event -> {
            float cost = Float.parseFloat(field.getText());
            expenseList.get(getIndex()).setCost(cost);
            commitEdit(cost);
        });
    }

    @Override
    public void startEdit() {
        super.startEdit();
        if (isEditing()) {
            field.setText(getText());
            setText(null);
            setGraphic(field);
            field.requestFocus();
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        updateItem(getItem(), false);
    }

    @Override
    protected void updateItem(Number cost, boolean empty) {
        super.updateItem(cost, empty);
        setText(empty || cost == null ? null : cost.toString());
        setGraphic(null);
    }
}
