/*
 * Starts the JavaFX toolkit once, builds the program's window afresh for every test, and drives it
 * by firing its buttons and editing its table cells, then checks the result through the table's
 * items. All access to controls goes through fx and run, which queue work on the FX thread and
 * block until it finishes. waitFor polls for things that appear later, such as dialogs, cell
 * editors and printed files. Every test starts from the three sample rows, and all windows are
 * hidden afterwards; the save and load tests share files in the working directory.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import Control.FloatField;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import model.Expense;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the program as Main does, in the working directory that Save and Load use (target/), and
 * works its window through its own controls.
 */
class MainTest {
    /**
     * Rows in the form rows() builds: name, cost as Float prints it, and category, joined by
     * single spaces.
     */
    static final List<String> SAMPLE = List.of("Хлеб 20.0 Продукты", "Кино 100.0 Развлечение", "Проезд 25.0 Транспорт");
    Stage stage;
    TableView<Expense> table;

    @BeforeAll
    static void startFx() {
        Platform.startup(() -> {});
        // Without this, hiding the last window after the first test would end the toolkit, and
        // later runLater calls would never run.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    @SuppressWarnings("unchecked")
    void startProgram() {
        // Main.start builds controls, so it must run on the FX thread.
        stage = fx(() -> {
            Stage s = new Stage();
            new Main().start(s);
            return s;
        });
        table = (TableView<Expense>) stage.getScene().lookup("#table");
    }

    @AfterEach
    void closeWindows() {
        // The windows are copied into a new list first, because hiding a window removes it from
        // the list being walked.
        run(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
    }

    /**
     * Blocks the calling thread until the call has run on the FX thread. An exception from the
     * call comes back wrapped in a RuntimeException, which is what assertThrows catches in the
     * edit-dialog test. Calling this from the FX thread itself would wait forever on a task queued
     * behind it.
     */
    static <T> T fx(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void run(Runnable action) {
        fx(() -> {
            action.run();
            return null;
        });
    }

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Polls up to 300 times at 200 ms, about 60 seconds in all; a null result means the thing
        // is not there yet.
        for (int i = 0; i < 300; i++) {
            T v = fx(value::get);
            if (v != null) {
                return v;
            }
            Thread.sleep(200);
        }
        return fail("timed out");
    }

    List<String> rows() {
        return fx(() -> table.getItems().stream()
                .map(e -> e.getName() + " " + e.getCost() + " " + e.getCategory()).collect(Collectors.toList()));
    }

    static Button button(Window window, String text) {
        // If no button has this text, orElseThrow fails inside fx and surfaces as a
        // RuntimeException.
        return fx(() -> window.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> b.getText().equals(text)).findFirst().orElseThrow());
    }

    static void press(Window window, String text) {
        Button button = button(window, text);
        run(button::fire);
    }

    void select(int row) {
        run(() -> table.getSelectionModel().select(row));
    }

    /** The edit control blocks in showAndWait until the dialog closes, so it is pressed without waiting. */
    Stage openEditor(int row) throws InterruptedException {
        select(row);
        // The button is looked up through fx but fired with runLater alone, since fx would block
        // until the dialog closed.
        Platform.runLater(button(stage, "Изменить")::fire);
        // The dialog is the first showing window that is not the main stage.
        return waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> w != stage && w.isShowing())
                .findFirst().orElse(null));
    }

    @Test
    void startShowsTheSampleExpenses() {
        assertEquals("Лабораторная 6", stage.getTitle());
        assertEquals(SAMPLE, rows());
    }

    @Test
    void editDialogReplacesTheRowAndCancelOrNoCategoryLeavesIt() throws Exception {
        Stage dialog = openEditor(1);
        Node form = dialog.getScene().getRoot();
        assertEquals("Редактирование", dialog.getTitle());
        assertEquals(List.of("Кино", "100.0", "[Продукты, Транспорт, Развлечение]"), fx(() -> List.of(
                ((TextField) form.lookup("#name")).getText(), ((TextField) form.lookup("#cost")).getText(),
                ((ComboBox<?>) form.lookup("#category")).getItems().toString())));
        run(() -> ((TextField) form.lookup("#name")).setText("Театр"));
        press(dialog, "Отмена");
        assertEquals(SAMPLE, rows());

        Stage again = openEditor(1);
        Node form2 = again.getScene().getRoot();
        run(() -> {
            ((TextField) form2.lookup("#name")).setText("Театр");
            ((TextField) form2.lookup("#cost")).setText("300.5");
        });
        // No category chosen: saving fails and the dialog stays.
        assertThrows(RuntimeException.class, () -> press(again, "Сохранить"));
        assertTrue(again.isShowing());
        // Index 1 of the items checked above, [Продукты, Транспорт, Развлечение], is Транспорт.
        run(() -> ((ComboBox<?>) form2.lookup("#category")).getSelectionModel().select(1));
        press(again, "Сохранить");
        assertFalse(again.isShowing());
        assertEquals("Театр 300.5 Транспорт", rows().get(1));
    }

    @Test
    void costCellStoresTheTypedCost() throws Exception {
        // Column 1 holds the cost, so editing it makes the cell show its FloatField.
        run(() -> table.edit(0, table.getColumns().get(1)));
        TextField field = waitFor(() -> (TextField) table.lookup(".text-field"));
        run(() -> {
            field.setText("42.5");
            // The ActionEvent runs the field's action handler, which parses the text, sets the
            // cost and commits the edit.
            field.fireEvent(new ActionEvent());
        });
        assertEquals("Хлеб 42.5 Продукты", rows().get(0));
    }

    @Test
    void categoryCellStoresThePickedCategory() throws Exception {
        run(() -> table.edit(2, table.getColumns().get(2)));
        // The box's skin fires its action on a pick, so the box is used once it has one.
        ComboBox<?> box = waitFor(() -> table.lookupAll(".combo-box").stream().map(b -> (ComboBox<?>) b)
                .filter(b -> b.getSkin() != null).findFirst().orElse(null));
        // Index 2 is Развлечение; selecting it fires the box's action while the cell is editing.
        run(() -> box.getSelectionModel().select(2));
        assertEquals("Проезд 25.0 Развлечение", rows().get(2));
    }

    @Test
    void addAppendsAPlaceholderRow() {
        press(stage, "Добавить");
        assertEquals("Товар 0.0 Категория", rows().get(3));
    }

    @Test
    void deleteRemovesTheSelectedRowOnly() {
        // With nothing selected, Delete leaves every row.
        press(stage, "Удалить");
        assertEquals(SAMPLE, rows());
        select(1);
        press(stage, "Удалить");
        assertEquals(List.of(SAMPLE.get(0), SAMPLE.get(2)), rows());
    }

    @Test
    void saveWritesEveryExpenseThatLoadReadsBack() throws Exception {
        press(stage, "Сохранить");
        // Save output becomes Load input, so Load must bring back the three rows and drop the
        // fourth row that Add appends.
        Files.copy(Path.of("saveFile.xml"), Path.of("loadFile.xml"), StandardCopyOption.REPLACE_EXISTING);
        press(stage, "Добавить");
        press(stage, "Загрузить");
        assertEquals(SAMPLE, rows());
    }

    @Test
    void loadReplacesTheListAndAMissingOrBrokenFileKeepsIt() throws Exception {
        Files.deleteIfExists(Path.of("loadFile.xml"));
        press(stage, "Загрузить");
        assertEquals(SAMPLE, rows());
        // Malformed XML, like the missing file above, must leave the list unchanged.
        Files.writeString(Path.of("loadFile.xml"), "<Расход><Покупка>");
        press(stage, "Загрузить");
        assertEquals(SAMPLE, rows());
        // The file one level up holds four rows, which must replace the sample rows entirely.
        Files.copy(Path.of("..", "loadFile.xml"), Path.of("loadFile.xml"), StandardCopyOption.REPLACE_EXISTING);
        press(stage, "Загрузить");
        assertEquals(List.of("Молоко 60.0 Продукты", "Такси 350.0 Транспорт", "Концерт 1500.0 Развлечение",
                "Сыр 420.5 Продукты"), rows());
    }

    @Test
    void floatFieldLetsThroughOnlyAFloat() {
        FloatField field = fx(FloatField::new);
        // The exponent form that Float.toString writes is accepted.
        run(() -> field.setText("1.5E7"));
        assertEquals("1.5E7", fx(field::getText));
        run(() -> {
            field.setText("12.5");
            // Each append is rejected because the whole new text must match the pattern; a second
            // decimal point fails it as well.
            field.appendText("a");
            field.appendText(".");
        });
        assertEquals("12.5", fx(field::getText));
    }

    /** Needs the PDF printer of the README as the default printer; cups-pdf writes to ~/PDF. */
    @Test
    void printMakesAOnePagePdfOfTheTable() throws Exception {
        File out = new File(System.getProperty("user.home"), "PDF");
        // Files already present before printing are ignored, so only the new PDF is read.
        List<File> before = out.exists() ? List.of(out.listFiles()) : List.of();
        press(stage, "Печать");
        String pdf = waitFor(() -> {
            for (File f : out.exists() ? out.listFiles() : new File[0]) {
                try {
                    // ISO-8859-1 maps every byte to a character, so binary PDF data never fails to
                    // decode. A read that throws while the file is still being written counts as
                    // not ready.
                    String text = before.contains(f) ? "" : Files.readString(f.toPath(), StandardCharsets.ISO_8859_1);
                    if (text.trim().endsWith("%%EOF")) {
                        return text;
                    }
                } catch (Exception stillWritten) {
                }
            }
            return null;
        });
        // Counts page objects. The pattern excludes /Pages, and the -1 limit keeps a trailing
        // empty part, so the part count minus one equals the number of matches: exactly one page.
        assertEquals(1, pdf.split("/Type\\s*/Page[^s]", -1).length - 1);
        // After printing, each column must still belong to this table and a cell must still show
        // Хлеб.
        table.getColumns().forEach(column -> assertSame(table, column.getTableView()));
        assertTrue(fx(() -> table.lookupAll(".table-cell").stream()
                .anyMatch(c -> "Хлеб".equals(((TableCell<?, ?>) c).getText()))));
    }
}
