/*
 * Drives the main window: init binds the table to the shared expense list, and the FXML handlers
 * add, delete, edit, save, load and print its rows. Editing opens a window-modal dialog whose
 * stage is kept in dialogStage, so EditWinController can close it through close. Saving and
 * loading go through the ExpenseXML wrapper with JAXB. Printing copies the columns into a separate
 * table.
 */
package view;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import model.Category;
import model.Expense;
import model.ExpenseXML;

public class MainWinController {
    Stage primaryStage;
    ObservableList<Expense> expenseList;
    @FXML
    TableView<Expense> table;
    @FXML
    TableColumn<Expense, String> nameColumn;
    @FXML
    TableColumn<Expense, Number> costColumn;
    @FXML
    TableColumn<Expense, String> categoryColumn;
    ObservableList<Category> categoryList;
    /**
     * Set by each handleChange call; close relies on it, so close may only be called while a
     * dialog opened here is showing.
     */
    private Stage dialogStage;



    @FXML
    private void handleChange(){
        try{
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource("editWin.fxml"));
            Pane page = loader.load();

            dialogStage = new Stage();
            dialogStage.setTitle("Редактирование");
            // Window-modal with the primary stage as owner, so the main window takes no input
            // until the dialog closes.
            dialogStage.initModality(Modality.WINDOW_MODAL);
            dialogStage.initOwner(primaryStage);
            Scene scene = new Scene(page);
            dialogStage.setScene(scene);

            EditWinController controller = loader.getController();
            // Uses the focused index rather than the selected one; init reads the expense at this
            // index, so some row must have focus.
            int editingIndex = table.getSelectionModel().getFocusedIndex();
            controller.init(expenseList, editingIndex,this, categoryList);

            // Blocks until the edit controller calls close, and only then does this handler
            // return.
            dialogStage.showAndWait();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void close(){
        dialogStage.close();
    }

    public void init(ObservableList<Expense> expenseList, ObservableList<Category> categoryList, Stage primaryStage){
        this.primaryStage = primaryStage;
        this.expenseList = expenseList;
        this.categoryList = categoryList;
        // The table shows the shared list directly, so rows added, removed or replaced anywhere
        // appear at once.
        table.setItems(expenseList);
        // Cell values are the Expense properties themselves, so setter calls update the visible
        // cells.
        nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        categoryColumn.setCellValueFactory(cellData -> cellData.getValue().categoryProperty());
        costColumn.setCellValueFactory(cellData -> cellData.getValue().costProperty());
        // Each call builds a new cell holding the shared lists.
        categoryColumn.setCellFactory(column ->new CategoryCell( categoryList, expenseList ));
        costColumn.setCellFactory(column-> new FloatCell(expenseList));

    }

    @FXML
    private void save(){

        // The wrapper holds the live list, so the file matches the table at the moment of saving.
        ExpenseXML xml = new ExpenseXML(expenseList);
        try {
            JAXBContext context = JAXBContext.newInstance(ExpenseXML.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // Relative path, resolved against the working directory; an existing file is
            // overwritten.
            marshaller.marshal(xml, new File("saveFile.xml"));
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @FXML
    private void load(){
        try {
            JAXBContext context = JAXBContext.newInstance(ExpenseXML.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // Reads from a different file than save writes to. If reading fails, the catch runs
            // before clear, so the current rows stay.
            ExpenseXML xml = (ExpenseXML)unmarshaller.unmarshal(new File("loadFile.xml"));
            // Clearing and then adding changes the contents in place, so the table stays bound to
            // the same list.
            expenseList.clear();
            expenseList.addAll(xml.getList());
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @FXML
    private void add_item(){
        // New rows start with placeholder text and a zero cost, to be changed through the edit
        // dialog.
        expenseList.add(new Expense("Товар", 0f, "Категория"));
    }

    @FXML
    private void delete_item(){
        if(table.isFocusTraversable()){
            int index = table.getSelectionModel().getSelectedIndex();
            // -1 means nothing is selected
            if (index >= 0) {
                // Removes by object; Expense keeps Object's identity equality, so the selected
                // instance is the one dropped.
                expenseList.remove(expenseList.get(index));
            }
        }
    }

    @FXML
    private void print_file(){
        PrinterJob job = PrinterJob.createPrinterJob();
        // no printer available
        if (job == null) {
            return;
        }
        Printer printer = job.getPrinter();
        // Only the paper is taken from the default layout; orientation is forced to portrait with
        // default margins.
        PageLayout pageLayout = printer.getDefaultPageLayout();
        PageLayout portraitLayout = printer.createPageLayout(pageLayout.getPaper(), PageOrientation.PORTRAIT, Printer.MarginType.DEFAULT);
        TableView printTable = new TableView();
        printTable.setItems(expenseList);
        // The print table gets its own columns, so the main table's columns stay with it.
        for (TableColumn<Expense, ?> column : List.of(nameColumn, costColumn, categoryColumn)) {
            TableColumn copy = new TableColumn(column.getText());
            // The copy shares the original value factory, so it reads the same Expense properties.
            copy.setCellValueFactory(column.getCellValueFactory());
            // Uses the current rendered width so the printed columns are as wide as on screen.
            copy.setPrefWidth(column.getWidth());
            printTable.getColumns().add(copy);
        }
        VBox vBox = new VBox();
        vBox.getChildren().addAll(printTable);
        if (job != null) {

            // Lays the VBox out on one page with the portrait layout and reports whether printing
            // succeeded.
            boolean success = job.printPage(portraitLayout, vBox);

            if (success) {
                // Finishes the job so the printed page is sent to the printer.
                job.endJob();
            }
        }
    }
}
