/*
 * Starts the JavaFX application: it fills two observable lists with sample categories and
 * expenses, loads the main window layout from view/mainWin.fxml, and gives both lists and the
 * stage to the layout's controller before showing the window. The same list instances are passed
 * on to every controller, so a change made anywhere shows in the table.
 */
import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import model.Category;
import model.Expense;

import view.MainWinController;

public class Main extends Application {

    /**
     * Shared backing lists, created once here and passed by reference to MainWinController.init.
     */
    ObservableList<Expense> expenseList = FXCollections.observableArrayList();
    ObservableList<Category> categoryList = FXCollections.observableArrayList();

    @Override
    public void start(Stage primaryStage) throws Exception{
        // Runs first so the lists already hold the sample rows when they are handed to the
        // controller.
        testInit();
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(getClass().getResource("view/mainWin.fxml"));
        Parent root = loader.load();
        MainWinController controller = loader.getController();
        controller.init(expenseList,categoryList,primaryStage);

        primaryStage.setTitle("Лабораторная 6");
        primaryStage.setScene(new Scene(root));
        primaryStage.show();
    }


    public static void main(String[] args) {
        launch(args);
    }

    private void testInit(){
        categoryList.add(new Category("Продукты"));
        categoryList.add(new Category("Транспорт"));
        categoryList.add(new Category("Развлечение"));
        // Each sample expense's category string matches one of the category names added above.
        expenseList.add(new Expense("Хлеб", 20f, "Продукты"));
        expenseList.add(new Expense("Кино", 100f, "Развлечение"));
        expenseList.add(new Expense("Проезд", 25f, "Транспорт"));
    }
}
