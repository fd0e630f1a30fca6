/*
 * Seeds a local task table with built-in phrase lists the first time it is found empty, and makes
 * sure a folder named after the app exists in the app's external files directory. addToDatabase is
 * the only public entry point. It creates the folder on the calling thread, then starts a
 * background thread that reads every stored task. Only when none exist does that thread insert
 * each string from six private array builders, each row tagged with a language value. The builders
 * keep no state; each call returns a new array whose order sets the insertion order.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Context;

import java.io.File;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.databases.AppDatabase;
import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.databases.Task;

/**
 * Has no fields, so instances share nothing; separate calls interact only through the database and
 * the folder on disk.
 */
public class util1 {

    /**
     * Builds the path as the app's external files directory plus a child named by the app_name
     * string resource. It calls mkdirs only when that path is absent, and mkdirs also creates any
     * missing parent directories. The boolean result of mkdirs is not read, so a failure to create
     * the folder passes silently and seeding still goes ahead.
     */
    private void createFolder(final Context mContext) {
        File file = new File(mContext.getExternalFilesDir(null), mContext.getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns as soon as the folder step is done and the thread is started, so the caller cannot
     * assume the rows exist when this method returns. Seeding happens at most once per empty
     * table. If even one task row is present, nothing is inserted, so the table is never partly
     * reseeded or topped up.
     */
    public void addToDatabase(final Context mContext) {
        // Runs synchronously before the thread starts, so the folder exists by the time this
        // method returns, whatever the database work later does.
        createFolder(mContext);
        // Every database call below runs on this new thread rather than the caller's. Nothing
        // joins it or reports completion, and any exception thrown here ends only this thread.
        new Thread(() -> {
            AppDatabase appDatabase = DatabaseClient
                    .getInstance(mContext)
                    .getmAppDatabase();
            // Loads every task row only to test whether the table is empty; the rows themselves
            // are not used.
            List<Task> taskList = appDatabase.taskInterface().getAll();
            // An empty list is the sole trigger for seeding. On a fresh table the six loops insert
            // 36 + 36 + 27 + 15 + 15 + 15 = 144 rows.
            if (taskList.size() == 0) {
                // The numbered locals do not line up across kinds: text_2 is the Hinglish list and
                // text_3 the English list, while prefix_2 is English and prefix_3 is Hinglish. The
                // language tag set inside each loop is what actually labels the rows.
                String[] text_1 = getHindiText();
                String[] text_2 = getHinglishText();
                String[] text_3 = getEnglishText();
                String[] prefix_1 = getHindiPrefix();
                String[] prefix_2 = getEnglishPrefix();
                String[] prefix_3 = getHinglishPrefix();
                // One Task object is created and then changed before every insert. Each insert
                // call receives the text and language set just before it, with isAlready always
                // true.
                Task mTask = new Task();
                // Inserts the 36 entries from getHindiText in array order, each tagged "hindi".
                for (String aText_1 : text_1) {
                    mTask.set_text(aText_1);
                    mTask.set_language("hindi");
                    mTask.set_isAlready(true);
                    appDatabase.taskInterface().insert(mTask);
                }
                // Inserts the 36 entries from getHinglishText, each tagged "hinglish".
                for (String aText_2 : text_2) {
                    mTask.set_text(aText_2);
                    mTask.set_language("hinglish");
                    mTask.set_isAlready(true);
                    appDatabase.taskInterface().insert(mTask);
                }
                // Inserts the 27 entries from getEnglishText, each tagged "english".
                for (String aText_3 : text_3) {
                    mTask.set_text(aText_3);
                    mTask.set_language("english");
                    mTask.set_isAlready(true);
                    appDatabase.taskInterface().insert(mTask);
                }

                // Prefix rows go into the same table as the phrase rows. They differ only by a
                // language tag ending in "_prefix", so a query on "hindi" alone does not match
                // them.
                for (String aPrefix_1 : prefix_1) {
                    mTask.set_text(aPrefix_1);
                    mTask.set_language("hindi_prefix");
                    mTask.set_isAlready(true);
                    appDatabase.taskInterface().insert(mTask);
                }
                // Inserts the 15 English prefixes tagged "english_prefix", after all Hindi
                // prefixes.
                for (String aPrefix_2 : prefix_2) {
                    mTask.set_text(aPrefix_2);
                    mTask.set_language("english_prefix");
                    mTask.set_isAlready(true);
                    appDatabase.taskInterface().insert(mTask);
                }
                // Inserts the 15 Hinglish prefixes tagged "hinglish_prefix". They are the same
                // strings as the English list but are stored as separate rows under a different
                // tag.
                for (String aPrefix_3 : prefix_3) {
                    mTask.set_text(aPrefix_3);
                    mTask.set_language("hinglish_prefix");
                    mTask.set_isAlready(true);
                    appDatabase.taskInterface().insert(mTask);
                }
            }
        }).start();

    }

    /**
     * Returns a new array of 27 English phrases for each call. The first entry, "Add your own
     * text", is stored like any other row, with the same language tag and flag.
     */
    private String[] getEnglishText() {
        String[] english = {
                "Add your own text",
                "Someone is calling you, pick up the phone",
                "I am your girl friend. Pick up the call",
                "I am your boy friend. Pick up the call",
                "I am your husband. Pick up the call",
                "I am your love. Pick up the call",
                "I am your wife. Pick up the call",
                "I am your mother. Pick up the call",
                "I am your father. Pick up the call",
                "I am your grand father. Pick up the call",
                "I am your grand mother. Pick up the call",
                "Hey son, Pick up my call",
                "Hey daughter, Pick up my call",
                "Hey sister, Pick up my call",
                "Hey brother, Pick up my call",
                "I am your teacher. Pick up the call",
                "I am your sister. Pick up the call",
                "I am your brother. Pick up the call",
                "I am your friend. Pick up the call",
                "I am your Dad. Pick up the call",
                "I am your Mom. Pick up the call",
                "Please receive your call",
                "Please receive my call",
                "Your phone is ringing",
                "Please pickup the call",
                "Someone is calling you",
                "Your phone is ringing. Please pick the phone"
        };
        return english;
    }


    /**
     * Returns a new array of 36 Hinglish phrases. Adding or removing an entry changes the seeded
     * row count, but only for tables that are still empty when addToDatabase runs.
     */
    private String[] getHinglishText() {
        String[] hinglish = {
                "Khud se text jode",
                "bhai, phone uthaiye",
                "bahan, phone uthaiye",
                "beti, phone uthaiye",
                "beta, phone uthaiye",
                "mai apka sichhak hu. phone uthaiye",
                "mai apka dost hu. phone uthaiye",
                "mai tumahara dost hu. phone uthao",
                "mai tumahra bhai hu. phone uthao",
                "mai apka bhai hu, phone uthaiye",
                "mai tumhari bahan hu. phone uthao",
                "mai apki bahan hu.  phone uthaiye",
                "mai tumhari dadi hu. phone uthao",
                "mai apki dadi hu.  phone uthaiye",
                "mai tumahara dada hu. phone uthao",
                "mai apka dadaji hu.  phone uthaiye",
                "mai apka baap hu. phone uthao",
                "mai apka pita hu.  phone uthaiye",
                "mai apki mammi hu, phone uthaiye",
                "mai tumhari maa hu. phone uthao",
                "mai apki maa hu.  phone uthaiye",
                "mai apki mata ji hu.  phone uthaiye",
                "mai apki patni hu.  phone uthaiye",
                "mai apka pyar hu.  phone uthaiye",
                "mai apka pati hu.  phone uthaiye",
                "mai apki prmika hu. phone uthaiye",
                "mai apka premi hu. phone uthaiye",
                "mai apka boyfriend hu. phone uthaiye",
                "mai apki girlfriend hu, phone uthaiye",
                "kripaya mera phone uthaiye",
                "kripaya apna phone uthaiye",
                "koi apko phone kar rahah hai",
                "kripaya phone uthaiye",
                "apka phone baj raha hai",
                "apka phone baj raha hai. kripaya phone uthaiye",
                "koi apko phone kar rha hai, kripya phone uthaiye"
        };
        return hinglish;
    }

    /**
     * Returns a new array of 36 strings written as Unicode escapes. The loop in addToDatabase tags
     * every one of them "hindi", whatever they contain.
     */
    private String[] getHindiText() {
        String[] hindi = {
                "\u0930\u093f\u0902\u0917\u091f\u094b\u0928 \u0915\u0947 \u0932\u093f\u090f \u0905\u092a\u0928\u093e \u0935\u093e\u0915\u094d\u092f \u091c\u094b\u0921\u093c\u0947",
                "\u092d\u093e\u0908 , \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092c\u0939\u0928 , \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092c\u0947\u091f\u0940 , \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092c\u0947\u091f\u093e , \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u0915\u094d\u0937\u093f\u0936\u0915 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u0926\u094b\u0938\u094d\u0924 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u093e \u0926\u094b\u0938\u094d\u0924 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u093e \u092d\u093e\u0908 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u092d\u093e\u0908 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u0940 \u092c\u0939\u0928 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u092c\u0939\u0928 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u0940 \u0926\u093e\u0926\u0940 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u0926\u093e\u0926\u0940 \u0926\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u093e \u0926\u093e\u0926\u093e \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0906\u0915\u093e \u0926\u093e\u0926\u093e\u091c\u0940 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u093e \u092c\u093e\u092a \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u092a\u093f\u0924\u093e \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u092e\u092e\u094d\u092e\u0940 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0924\u0941\u092e\u094d\u0939\u093e\u0930\u0940 \u092e\u093e\u0901 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0913",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u092e\u093e\u0901 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u092e\u093e\u0924\u093e \u091c\u0940 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u092a\u0924\u094d\u0928\u0940 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u092a\u094d\u092f\u093e\u0930 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u092a\u0924\u093f \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u092a\u094d\u0930\u0947\u092e\u093f\u0915\u093e \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u092a\u094d\u0930\u0947\u092e\u0940 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u093e \u092c\u094d\u0935\u093e\u092f \u092b\u093c\u094d\u0930\u0947\u0902\u0921 \u0939\u0942\u0901. \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u092e\u0948\u0902 \u0906\u092a\u0915\u0940 \u0917\u0930\u094d\u0932 \u092b\u093c\u094d\u0930\u0947\u0902\u0921 \u0939\u0942\u0901.  \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u0915\u0943\u092a\u092f\u093e \u092e\u0947\u0930\u093e \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u0915\u0943\u092a\u092f\u093e \u0905\u092a\u0928\u093e \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u0915\u094b\u0908 \u0906\u092a\u0915\u094b \u092b\u093c\u094b\u0928 \u0915\u0930 \u0930\u0939\u093e \u0939\u0948",
                "\u0915\u0943\u092a\u092f\u093e \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u0906\u092a\u0915\u093e \u092b\u093c\u094b\u0928 \u092c\u091c \u0930\u0939\u093e \u0939\u0948",
                "\u0906\u092a\u0915\u093e \u092b\u093c\u094b\u0928 \u092c\u091c \u0930\u0939\u093e \u0939\u0948. \u0915\u0943\u092a\u092f\u093e \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f",
                "\u0915\u094b\u0908 \u0906\u092a\u0915\u094b \u092b\u093c\u094b\u0928 \u0915\u0930 \u0930\u0939\u093e \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u092b\u093c\u094b\u0928 \u0909\u0920\u093e\u0907\u090f"

        };
        return hindi;
    }


    /**
     * Returns a new array of 15 prefix strings, starting with "None". addToDatabase inserts them
     * under the "english_prefix" tag.
     */
    private String[] getEnglishPrefix() {
        String[] prefix = {
                "None",
                "Chief",
                "Cornel",
                "Detective",
                "Officer",
                "Excuse Me",
                "Doctor",
                "Princess",
                "Prince",
                "Dear",
                "Sir",
                "Mister",
                "Miss",
                "Hello",
                "Hi"
        };
        return prefix;

    }

    /**
     * Returns a new array of 15 escaped strings, the same count as the English prefix list.
     * Nothing in the shown code ties entries to each other by position.
     */
    private String[] getHindiPrefix() {
        String[] hindi = {
                "\u0939\u091f\u093e\u090f",
                "\u091a\u0940\u092b\u093c",
                "\u0915\u0949\u0930\u094d\u0928\u0932",
                "\u0921\u093f\u091f\u0947\u0915\u094d\u091f\u093f\u0935",
                "\u0911\u092b\u093c\u093f\u0938\u0930",
                "\u0907\u0915\u094d\u0938\u094d\u0915\u094d\u092f\u0942\u091c\u093c \u092e\u0940",
                "\u0930\u093e\u091c\u0915\u0941\u092e\u093e\u0930\u0940",
                "\u0930\u093e\u091c\u0915\u0941\u092e\u093e\u0930",
                "\u0921\u0949\u0915\u094d\u091f\u0930",
                "\u0921\u093f\u092f\u0930",
                "\u0938\u0930",
                "\u092e\u093f\u0938\u094d\u091f\u0930",
                "\u092e\u093f\u0938",
                "\u0939\u0947\u0932\u094b",
                "\u0939\u093e\u092f"
        };
        return hindi;
    }

    /**
     * Holds the same 15 strings, in the same order, as getEnglishPrefix. It is a separate literal,
     * so editing one list does not change the other.
     */
    private String[] getHinglishPrefix() {
        String[] prefix = {
                "None",
                "Chief",
                "Cornel",
                "Detective",
                "Officer",
                "Excuse Me",
                "Doctor",
                "Princess",
                "Prince",
                "Dear",
                "Sir",
                "Mister",
                "Miss",
                "Hello",
                "Hi"
        };
        return prefix;
    }
}
