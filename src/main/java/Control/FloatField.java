package Control;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * A text field for a cost: it lets through only digits with at most one decimal point.
 */
public class FloatField extends TextField {
    public FloatField(){
        setTextFormatter(new TextFormatter<>(change ->
                change.getControlNewText().matches("\\d*\\.?\\d*") ? change : null));
    }
}
