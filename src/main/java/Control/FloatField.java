package Control;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * A text field for a cost: it lets through only digits with at most one decimal point, and the
 * exponent that Float.toString writes for a large or small cost.
 */
public class FloatField extends TextField {
    public FloatField(){
        setTextFormatter(new TextFormatter<>(change ->
                change.getControlNewText().matches("\\d*\\.?\\d*(E-?\\d*)?") ? change : null));
    }
}
