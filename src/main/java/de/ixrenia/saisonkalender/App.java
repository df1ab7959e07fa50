/*
 * Loads the app's bundled data once at process start. Two plist assets (FAQ entries and month
 * texts) and two tab-separated CSV assets (vegetables and fruits) are each parsed by their own
 * AsyncTask off the main thread. Each task's onPostExecute runs on the main thread, stores its
 * result in this singleton and raises loadCount, so isLoaded turns true only after all four have
 * finished. Other code reaches the data through the static get() and the getters, which return
 * null for any set not yet loaded. The singleton also holds the calendar filter choice that
 * screens share.
 */
package de.ixrenia.saisonkalender;

import android.app.Application;
import android.os.AsyncTask;

import com.csvreader.CsvReader;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import de.ixrenia.saisonkalender.domain.Edible;
import de.ixrenia.saisonkalender.domain.FAQEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {

    /**
     * Assigned in onCreate, so get() returns null before the Application has been created.
     */
    private static App INSTANCE = null;
    private List<FAQEntry> faqs;
    private List<Edible> fruits;
    private List<Edible> vegetables;
    private Map<String, String> monthTexts;
    /**
     * Counts completed load tasks and is compared against 4, one for each task started in
     * onCreate.
     */
    private int loadCount = 0;
    /**
     * Filter value read by the calendar screen: 0 shows both, 1 home-grown and 2 imported entries.
     * It starts at 1.
     */
    private int currentFilter = 1;

    public static App get() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any task starts parsing, so the SAX driver property is already in place when
        // the plist parsing runs on the background threads.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
        INSTANCE = this;
        // The four loads run independently and their finishing order is not fixed, which is why
        // completion is tracked by a count rather than by any one result.
        new LoadFAQsTask().execute("FAQ.plist");
        new LoadMonthTextsTask().execute("monthTexts.plist");
        new LoadEdiblesTask(true).execute("AID_Saisonkalender_Gemuese.csv");
        new LoadEdiblesTask(false).execute("AID_Saisonkalender_Obst.csv");
    }

    public boolean isLoaded() {
        System.err.println("loadCount: "+loadCount);
        // A task whose doInBackground throws never reaches onPostExecute, so in that case the
        // count stays below 4.
        return loadCount == 4;
    }

    public int getCurrentFilter() {
        return currentFilter;
    }

    public void setCurrentFilter(int currentFilter) {
        this.currentFilter = currentFilter;
    }

    private class LoadFAQsTask extends AsyncTask<String, Integer, List<FAQEntry>> {

        @Override
        protected List<FAQEntry> doInBackground(String... params) {
            PListXMLParser parser = new PListXMLParser();
            PListXMLHandler handler = new PListXMLHandler();
            parser.setHandler(handler);
            try {
                // Any failure opening or parsing the asset is rethrown unchecked, so onPostExecute
                // is skipped and loadCount is not increased.
                parser.parse(getAssets().open(params[0]));
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("parsing faqs failed");
            }
            List<FAQEntry> faqs = new ArrayList<FAQEntry>();
            // The plist root must be an array of dicts, each with Question and Answer keys; other
            // shapes fail on the casts.
            for (PListObject object : ((Array) handler.getPlist().getRootElement())) {
                Dict dict = (Dict) object;
                FAQEntry faq = new FAQEntry();
                faq.setQuestion(dict.getConfiguration("Question").getValue());
                faq.setAnswer(dict.getConfiguration("Answer").getValue());
                faqs.add(faq);
            }
            return faqs;
        }

        @Override
        protected void onPostExecute(List<FAQEntry> faqs) {
            super.onPostExecute(faqs);
            loadCount++;
            App.this.faqs = faqs;
        }
    }

    private class LoadMonthTextsTask extends AsyncTask<String, Integer, Map<String, String>> {

        @Override
        protected Map<String, String> doInBackground(String... params) {
            PListXMLParser parser = new PListXMLParser();
            PListXMLHandler handler = new PListXMLHandler();
            parser.setHandler(handler);
            try {
                parser.parse(getAssets().open(params[0]));
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("parsing month texts failed");
            }

            Map<String, String> monthTexts = new HashMap<String, String>();
            // The root must be a dict, and every key and its string value are copied as they are
            // into the map.
            Dict dict = (Dict) handler.getPlist().getRootElement();
            for (String key : dict.getConfigMap().keySet()) {
                monthTexts.put(key, dict.getConfiguration(key).getValue());
            }
            return monthTexts;
        }

        @Override
        protected void onPostExecute(Map<String, String> s) {
            super.onPostExecute(s);
            App.this.monthTexts = s;
            loadCount++;
        }
    }

    private class LoadEdiblesTask extends AsyncTask<String, Integer, List<Edible>> {

        private boolean isVegetables = false;

        /**
         * The flag decides both the EdibleType given to each row and which App field the result is
         * stored in.
         */
        public LoadEdiblesTask(boolean isVegetables) {
            this.isVegetables = isVegetables;
        }

        private void loadEdibles(CsvReader reader, List<Edible> edibles) throws IOException {
            // Column suffixes for the 24 half-months. The position in this array is the index into
            // the amount arrays, so index = month*2 + half; for example "Mrz2" is index 5 and is
            // read from columns I_Mrz2 and H_Mrz2.
            String[] months = new String[]{"Jan1","Jan2","Feb1","Feb2","Mrz1","Mrz2","Apr1","Apr2","Mai1","Mai2","Jun1","Jun2","Jul1","Jul2","Aug1","Aug2","Sep1","Sep2","Okt1","Okt2","Nov1","Nov2","Dez1","Dez2"};
            reader.setDelimiter('\t');
            // The lookups by column name below rely on this header row, and the reader is
            // tab-delimited.
            reader.readHeaders();
            while (reader.readRecord()) {
                Edible e = new Edible();
                e.setTitle(reader.get("Titel"));
                e.setDescription(reader.get("Beschreibung"));
                System.err.println("b: "+reader.get(1));
                System.err.println(reader.get("Beschreibung"));
                e.setIcon(reader.get("Icon"));
                e.setNoCultivation(reader.get("kein_Anbau_Text"));
                if (isVegetables) {
                    e.setType(Edible.EdibleType.VEGETABLE);
                } else {
                    e.setType(Edible.EdibleType.FRUIT);
                }

                int[] amountOfHomeGrownPerMonthHalfs = new int[24];
                int[] amountOfImportsPerMonthHalfs = new int[24];
                int amountsIndex = 0;
                for (String month : months) {
                    // Integer.valueOf throws NumberFormatException on an empty or non-numeric
                    // cell. That is not an IOException, so doInBackground does not catch it.
                    amountOfImportsPerMonthHalfs[amountsIndex] = Integer.valueOf(reader.get("I_" + month));
                    amountOfHomeGrownPerMonthHalfs[amountsIndex] = Integer.valueOf(reader.get("H_" + month));
                    ++amountsIndex;
                }
                e.setAmountOfImportsPerMonthHalfs(amountOfImportsPerMonthHalfs);
                e.setAmountOfHomeGrownPerMonthHalfs(amountOfHomeGrownPerMonthHalfs);

                edibles.add(e);
            }
        }

        @Override
        protected List<Edible> doInBackground(String... params) {
            List<Edible> tmp = new ArrayList<Edible>();
            try {
                // On an IOException the rows read so far are kept and still returned, so a partial
                // or empty list is stored and counted as loaded.
                CsvReader reader = new CsvReader(new InputStreamReader(getAssets().open(params[0])));
                loadEdibles(reader, tmp);
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tmp;
        }

        @Override
        protected void onPostExecute(List<Edible> result) {
            super.onPostExecute(result);
            // Runs on the main thread, so loadCount and the list fields are written only there.
            if (isVegetables) {
                vegetables = result;
            } else {
                fruits = result;
            }
            loadCount++;
        }
    }

    public List<FAQEntry> getFAQs() {
        return faqs;
    }

    public Map<String, String> getMonthTexts() {
        return monthTexts;
    }

    public List<Edible> getFruits() {
        return fruits;
    }

    public List<Edible> getVegetables() {
        return vegetables;
    }
}
