/*
 * Keeps the app's data as plain-text and PNG files under a "dempredict" folder in the public
 * Downloads directory. The first getInstance call runs initialize, which fills the static folder
 * fields. Static readers such as loadUsers and loadDataFromUser use those fields, so getInstance
 * must have run before them. The user list is rewritten to users.txt in that folder, one line of
 * "Key:value;" pairs per user, with an optional SelectedUser line first. Each test result is
 * appended as one line to <name>.txt, with a text form in <name>-string.txt, and read back by
 * splitting on newlines.
 */
package fzi.pflegecode.android.dempredict.data;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataManagement {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static DataManagement dataManagement = null;
    private static final String TAG = "DataManagement";

    private static File origin_folder;
    private static final String FOLDER_NAME_ORIGIN = "dempredict";
    private static File user_folder;
    private static File data_folder;
    /**
     * A nested path inside the origin folder, which is why initialize has to create the origin
     * folder before this one.
     */
    private static final String FOLDER_NAME_DATA = FOLDER_NAME_ORIGIN+"/data";
    private static final String FILE_NAME_USERS = "users";
    private static String extDirectory;
    private static final String EXTENSION = ".txt";
    private static final String STRING_EXTENSION = "-string.txt";
    /**
     * Results are written with println, one per line, so splitting the file on this separator
     * gives one record per result.
     */
    public static final String RESULT_SEPERATOR = "\n";
    private static final String EXTENSION_PNG = ".png";

    private DataManagement() {
        initialize();
    }

    public static DataManagement getInstance() {
        if (dataManagement == null) {
            dataManagement = new DataManagement();
        }
        return dataManagement;
    }

    /**
     * mkdir creates only the last path segment, so the origin folder is made before data_folder.
     * Any failure is only logged, and the folder fields are still assigned.
     */
    private static void initialize() {
        Log.i(TAG, "initialize()");
        extDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        Log.i(TAG, "extDirectory " + extDirectory);
        try {
            origin_folder = new File(extDirectory, FOLDER_NAME_ORIGIN);
            if (!origin_folder.exists()) {
                origin_folder.mkdir();
                Log.i(TAG, "Origin-Ordner erstellt");
            }
            data_folder = new File(extDirectory, FOLDER_NAME_DATA);
            if (!data_folder.exists()) {
                data_folder.mkdir();
                Log.i(TAG, "Data-Ordner erstellt");

            }
        } catch (Exception e) {
            Log.i(TAG, "Fehler beim erstellen der Ordner");
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to data/<fileName>/<name>.png and creates the subfolder on first use. PNG
     * is lossless, so the quality value 80 has no effect. Errors are logged and the picture is
     * skipped.
     */
    public void savePic(Bitmap bitMap, String fileName, String name){
        try{
            File picsDir = new File(extDirectory, FOLDER_NAME_DATA+"/"+fileName);
            if (!picsDir.exists()) {
                picsDir.mkdir();
                Log.i(TAG, "Pics-Ordner erstellt für: " +fileName);
            }

            Log.d(TAG, "picsDIr existiert mit:"+picsDir.getPath());

            OutputStream out = new FileOutputStream(picsDir.getPath()+"/"+name + EXTENSION_PNG);
            bitMap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.close();
        }catch (Exception e) {
            Log.i(TAG, "Fehler beim erstellen der Ordner");
            e.printStackTrace();
        }
    }

    /**
     * Always leaves an empty file named fileName plus ".txt", deleting any earlier one; for
     * example, ("users") truncates users.txt. It returns null on IOException, and savesUsersToFile
     * stops when it gets null.
     */
    public File createNewFile(File data_folder, String fileName) {
        Log.i(TAG, "create File with name: " + fileName);
        File file = new File(data_folder, fileName + EXTENSION);
        try {
            if (file.exists() == true) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            Log.i(TAG, "Fehler beim erstellen der Speicherdatei");
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private boolean checkFileExistence(String folder, String fileName) {
        File file = new File(folder, fileName);
        return file.exists();
    }

    /**
     * Appends the two savable forms of the result to <name>.txt and <name>-string.txt. FileWriter
     * in append mode creates either file if it is missing. Results without a user are dropped
     * silently.
     */
    public void addResultToUserFile(TestResult result){
        User nutzer = result.getUser();
        if (nutzer == null) return;
        File userResultFile = new File(data_folder, nutzer.getName() + EXTENSION);
        File userStringFile = new File(data_folder, nutzer.getName() + STRING_EXTENSION);

        if (userResultFile == null) {
            Log.i(TAG, "created new String File for: " + nutzer.getName());
            userResultFile = createNewFile(data_folder, nutzer.getName() + STRING_EXTENSION);
        }
        // try-with-resources closes both writers even when a write fails. On IOException the
        // method returns before the confirmation toast.
        try (FileWriter fileWriter = new FileWriter(userResultFile, true);
             FileWriter stringWriter = new FileWriter(userStringFile, true)) {
            PrintWriter printWriter = new PrintWriter(fileWriter);
            PrintWriter stringPrinter = new PrintWriter(stringWriter);
            printWriter.println(result.getSavableResult());
            stringPrinter.println(result.getSavableResultText());
            printWriter.flush();
            stringPrinter.flush();
            printWriter.close();
            stringPrinter.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        // The toast is shown only when the currently selected user is an admin, whichever user the
        // result belongs to.
        if (GameSession.getSelectedUser().isAdmin()) {
            Toast.makeText(GameSession.getActivity(), "saved result", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a blank line, a "Result:" header and the game name to <name>.txt, then always shows a
     * toast. loadDataFromUser with an empty filter skips the blank line, but each of these lines
     * is still read as its own record.
     */
    public void addResultToUserFile(User nutzer, String spielname) {
        File userResultFile = new File(data_folder, nutzer.getName() + EXTENSION);
        try {
            FileWriter fileWriter = new FileWriter(userResultFile, true);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            printWriter.println("\nResult:");
            printWriter.println(spielname);
            printWriter.flush();
            printWriter.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        Toast.makeText(GameSession.getActivity(), "saved result", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rewrites users.txt from scratch. An example line is "User:X;Admin:true;". Dob is written
     * only when it is set, and Admin only when it is true, always as the last pair, so loadUsers
     * treats a missing Admin pair as false.
     */
    public void savesUsersToFile(List<User> userList) {
        Log.i(TAG, "save users with " + userList.size() + " users");
        File file = createNewFile(origin_folder, FILE_NAME_USERS);
        if (file == null) return;
        try {
            FileWriter fileWriter = new FileWriter(file, true);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            // The SelectedUser line must come first, because loadUsers looks only at the first
            // line for it.
            if (GameSession.hasSelectedUser()) {
                printWriter.println("SelectedUser:" + GameSession.getSelectedUser().getName());
            }
            for (User nutzer : userList) {
                StringBuilder resultString = new StringBuilder();
                resultString.append("User:" + nutzer.getName() + ";");
                if (nutzer.getDayOfBirth() != null) {
                    resultString.append("Dob:" + nutzer.getDayOfBirth()+ ";");
                }
                if (nutzer.isAdmin()) {
                    resultString.append("Admin:" + nutzer.isAdmin() + ";");
                }
                printWriter.println(resultString.toString());
            }
            printWriter.flush();
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty game name means no filter.
     */
    public static List<TestResult> loadDataFromUser(User selectedUser) {
        return loadDataFromUser(selectedUser,"");
    }

    /**
     * Each line of <name>.txt becomes a TestResult, and only those whose game name equals
     * spieleName are kept; an empty spieleName keeps every non-empty line.
     */
    public static List<TestResult> loadDataFromUser(User selectedUser, String spieleName) {
        List<TestResult> returnArray = new ArrayList<>();
        String data = readFromFile(data_folder, selectedUser.getName() + EXTENSION);
        Log.d(TAG, "loadDataFromUser: "+data);
        // getDataFromFile ends every line with "\n". split drops the trailing empty strings but
        // keeps blank lines in the middle. A missing file gives "", which splits to one empty
        // element, so the result list is empty.
        String[] dataArray = data.split(RESULT_SEPERATOR);
        for (int i = 0; i < dataArray.length; i++) {
            TestResult result = new TestResult(dataArray[i]);
            if (!spieleName.equals("")) {
                if (result.getGameName().equals(spieleName))
                    returnArray.add(result);
            } else if (!dataArray[i].isEmpty()) {
                returnArray.add(result);
            }
        }
        return returnArray;
    }

    /**
     * Rebuilds User objects from users.txt. A line "SelectedUser:X" has no User pair, so its user
     * keeps the name "" and is not added. Every "User:" line is compared with that first line, and
     * the user whose name matches becomes GameSession's selected user. Names are set only when the
     * first line holds a colon, which is true of both line kinds that savesUsersToFile writes.
     */
    public static List<User> loadUsers() {
        Log.d(TAG, "loadUsers");
        List<User> userList = new ArrayList<>();
        String data = readFromFile(origin_folder, FILE_NAME_USERS + EXTENSION);
        Log.i(TAG, "String reading from Filen:\n" + data);
        String[] userArrayFromFile = data.split("\n");
        Log.i(TAG, "String after Split with n:\n" + Arrays.toString(userArrayFromFile));

        // erste Zeile enthält ggf. den ausgewählten Nutzer
        String[] firstKeyValuePair = userArrayFromFile[0].split(":");
        Log.i(TAG, "first keyValuePair:\n" + Arrays.toString(firstKeyValuePair));

        for (int i = 0; i < userArrayFromFile.length; i++) {
            String[] userData = userArrayFromFile[i].split(";");
            Log.i(TAG, "userData after Split with ;:\n" + Arrays.toString(userData));
            User user = new User("");
            for (int j = 0; j < userData.length; j++) {
                String[] keyValuePair = userData[j].split(":");
                Log.i(TAG, "keyValuePair after Split with ;:\n" + Arrays.toString(keyValuePair));
                if (keyValuePair[0].equals("User")) {
                    if (firstKeyValuePair.length > 1 && keyValuePair.length > 1) {
                        user.setUserName(keyValuePair[1]);
                        if (firstKeyValuePair[0].equals("SelectedUser")) {
                            if (firstKeyValuePair[1].equals(keyValuePair[1])) {
                                GameSession.setSelectedUser(user);
                            }
                        }
                    }
                }
                if(keyValuePair[0].equals("Dob")){
                    if (keyValuePair.length > 1) {
                        user.setDayOfBirth(keyValuePair[1]);
                    }
                }
                // Every pair that is not Admin resets the flag to false. An Admin:true pair
                // therefore survives only as the last pair of its line, which is where
                // savesUsersToFile puts it.
                if(keyValuePair[0].equals("Admin")){
                    if (keyValuePair.length > 1&&keyValuePair[1].equals("true")) {
                        user.setIsAdmin(true);
                    }
                }else{
                    user.setIsAdmin(false);
                }
            }
            // Lines without a usable User pair, such as the SelectedUser line or blank lines,
            // leave the name "" and are skipped.
            if (!user.getName().equals(""))
                userList.add(user);

        }
        return userList;
    }

    private static String readFromFile(File folder, String filename) {
        return getDataFromFile(new File(folder, filename));
    }

    /**
     * Joins the lines back together with '\n' after each one. Any IOException, including a missing
     * file, returns "" and discards any text already read.
     */
    public static String getDataFromFile(File file) {
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    public File getDataFolder(){
        return data_folder;
    }

    /**
     * Deletes children depth-first, because a directory can only be deleted once it is empty. Only
     * the result of the top-level delete is returned.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        return fileOrDirectory.delete();
    }

    /**
     * Only builds the path string and creates no folders; for example, ("pics", "d") gives
     * <Downloads>/dempredict/data/pics/d.
     */
    public static String getDataPath(String dataType, String currentDate){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/"+FOLDER_NAME_DATA+ "/" + dataType + "/" + currentDate;
    }
}
