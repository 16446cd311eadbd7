/*
 * Shows one chapter's content items in a scroll view, scrolls to the item whose text matches the
 * TITLE extra, and writes each typed or chosen answer to the app database as soon as it changes.
 * Tapping a reference fades it in. When the fade ends, the reference text goes to the search
 * engine stored in HomeActivity.settings: either a launch of the external Bible app with the
 * parsed book, chapter and verse as extras, or a browser view of a search URL. scrollView is
 * assigned in onCreate, and scrollToView and onStart rely on it being set.
 */
package org.albetix.borntoreproduce;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppDatabase;
import app.core.ContentLoader;
import app.core.StringUtils;
import app.content.items.Answerable;
import app.content.items.AnswerableQuestion;
import app.content.items.SelectorQuestion;
import app.content.items.TitleTextItem;
import app.content.items.ViewItem;
import app.storage.UserInputDao;

import java.util.List;
import java.util.regex.Pattern;

public class SectionActivity extends AppCompatActivity  {

    /**
     * Extra names under which openPinoyBible sends the book name, chapter and verse.
     */
    public String chapterKey = "chapter";
    public String bookNameKey = "bookName";
    public String verseKey = "verse";

    /**
     * Null until onCreate assigns it.
     */
    public NestedScrollView scrollView;

    /**
     * A null view is ignored, which is the case when no title item matched. The scroll is posted
     * so it runs after layout, when getTop returns the view's real offset inside the contents
     * layout.
     */
    public final void scrollToView(final View view) {
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, view.getTop());
            }
        });
    }

    public final void openEtbSearch(String reference) {
        // The reference is concatenated into the query string as it is, for example "John 3:16".
        String url = "http://englishtagalogbible.com/search.php?qry=" + reference;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    // Replaces every occurrence of find in sb with replace.
    public final void replaceAll(StringBuilder sb, String find, String replace ){
        int index = sb.indexOf(find);

        while (index != -1)
        {
            sb.replace(index, index+find.length(), replace);
            // Searching again from past the replacement keeps inserted text from being matched
            // again. For example, replacing "a" with "aa" would otherwise find the new "a" at each
            // step and never end.
            index += replace.length(); // Move to the end of the replacement
            index = sb.indexOf(find, index);
        }
    }

    public final void openBibleGatewaySearch(String reference) {
        String url = "https://www.biblegateway.com/passage/?version=NIV&search=" + reference;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    public final void openGoogleSearch(String reference) {
        // The same reference fills both the q and oq parameters.
        String url = "https://www.google.com.ph/search?q=" + reference + "&oq=" + reference;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    public void openPinoyBible(String reference) {
        // The launch intent is used only to check that the app is installed; the intent actually
        // sent is built further down.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.pinoybible");
        if (intent == null) {
            Toast.makeText(this, "Please install Pinoy Bible app. It's free. :)", Toast.LENGTH_LONG).show();
            return;
        }

        // reference may contain more than one chapter reference separated by a comma
        String [] parts = reference.split(Pattern.quote(","));

        // only the part of the first reference before the first dash is used
        String [] multiVerses = parts[0].split(Pattern.quote("-"));
        String firstRef = multiVerses[0];
        StringBuilder firstRefSB = new StringBuilder(firstRef);
        // Multi-word book names are shortened to "Sol" so that the word count below sees one name
        // word. For example, "Song of Solomon 2:4" becomes "Sol 2:4", which gives book "Sol" and
        // chapter 2.
        String [] solos = {"Song of Solomon",
                           "Song of Songs",
                           "Canticle of Canticles",
                           "Awit ng mga Awit"};
        for (int s = 0; s < solos.length; s++) {
            replaceAll(firstRefSB, solos[s], "Sol");
        }

        // Keep the text before any '-' or ';', then split the chapter from the verse at ':'.
        String ref = firstRefSB.toString().split("-")[0].split(";")[0];

        // Too short to hold a reference, so the method returns without any message.
        if (ref.length() < 2)
            return;

        // Example: "1 John 3:16-18, 4:7" reaches this point as "1 John 3:16" and splits into "1
        // John 3" and "16". Three or more colon parts skip both blocks below, so the intent
        // carries a null book with chapter and verse 0.
        String [] chapVerseRef = ref.split(":");

        String bookName = null;
        int chapter = 0;
        int verse = 0;

        int len = chapVerseRef.length;
        if (len == 1 || len == 2) {
            String[] words = chapVerseRef[0].trim().split(" ");
            int wordCount = words.length;
            try {
                // The parse only tests for a numbered book such as "1 John". On success the first
                // two words form the name; otherwise the first word alone is the name, as in "John
                // 3" giving "John".
                Integer.parseInt(words[0].trim());
                if (wordCount > 1) {
                    bookName = StringUtils.concat(words[0].trim(), " ", words[1].trim());
                }
            } catch (NumberFormatException e){
                bookName = words[0].trim();
            }


            // Two words means name then chapter ("John 3"), and three means number, name, chapter
            // ("1 John 3"). A failed parse in the three-word case is logged but still sends
            // chapter 0.
            if (wordCount == 2) {
                try {
                    chapter = Integer.parseInt(words[1]);
                } catch (NumberFormatException e) {
                    Log.e("Search", "Invalid chapter: " + chapter);
                    return;
                }
            } else if (wordCount == 3) {
                try {
                    chapter = Integer.parseInt(words[2]);
                } catch (NumberFormatException e) {
                    Log.e("Search", "Invalid chapter!");
                }
            } else if (wordCount == 1) {
                // no chapter number, chapter stays 0
            } else {
                Log.e("Search", "Invalid chapter!");
                return;
            }
        }
        if (chapVerseRef.length == 2) {
            try {
                // The verse is the text after the colon, already cut at any '-' or ';', so
                // "3:16-18" gives 16.
                verse = Integer.parseInt(chapVerseRef[1]);
            } catch (NumberFormatException e) {
                Log.e("Load Bible", "Invalid verse: " + verse);
                return;
            }
        }

        String ACTION_OPEN_VERSE = "PINOY_BIBLE_ACTION_OPEN_VERSE";
        // An explicit intent naming the target package and activity, with book, chapter and verse
        // added as extras under the keys above.
        intent = new Intent(ACTION_OPEN_VERSE);
        intent.setClassName("com.pinoybible", "com.pinoybible.ChapterActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("plain/text");
        intent.putExtra(bookNameKey, bookName);
        intent.putExtra(chapterKey, chapter);
        intent.putExtra(verseKey, verse);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen rather than starting a parent activity.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        scrollView = findViewById(R.id.scrollView);

        // CHAPTER selects which contents to load. TITLE picks the item to scroll to.
        final String chapter = getIntent().getStringExtra("CHAPTER");
        final String title = getIntent().getStringExtra("TITLE");

        LinearLayout contents = findViewById(R.id.contents);

        // The layout is already set, but the screen closes before any content is loaded if the
        // database is not ready.
        if (!AppDatabase.isReady(this)) {
            finish();
            return;
        }

        // Items are turned into views and added to the contents layout in the order they are
        // returned.
        List<ViewItem> items = ContentLoader.loadChapterContents(chapter, HomeActivity.settings.getLanguage(), this, AppDatabase.getDatabase(this));

        View titleView = null;

        for (final ViewItem item : items) {

            View itemView = item.createView(this);

            if (item instanceof TitleTextItem) {

                // If several titles match, the last one wins, because titleView is overwritten
                // each time.
                if (((TitleTextItem) item).getText().trim().equals(title.trim())) {
                    titleView = itemView;
                }

            } else if (item instanceof AnswerableQuestion) {

                final AnswerableQuestion question = (AnswerableQuestion) item;

                final EditText edit = itemView.findViewById(R.id.answer);
                // Every text change writes the full answer to the database, so each keystroke
                // triggers a save.
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = edit.getText().toString();
                        question.setAnswer(content);
                        UserInputDao.saveUserInput(question, AppDatabase.getDatabase(SectionActivity.this));
                    }
                });

            } else if (item instanceof SelectorQuestion) {

                RadioGroup options = itemView.findViewById(R.id.options);
                for (int i = 0; i < options.getChildCount(); i++) {

                    // Each child of the options group is cast to RadioButton. A click stores that
                    // button's label as the answer and saves it.
                    final RadioButton button = (RadioButton) options.getChildAt(i);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String content = button.getText().toString();
                                Answerable answerable = ((Answerable) item);
                                answerable.setAnswer(content);
                                UserInputDao.saveUserInput(answerable, AppDatabase.getDatabase(SectionActivity.this));
                            }
                        });
                }
            }

            contents.addView(itemView);
        }

        // Runs after all item views are added, and the post inside scrollToView waits for their
        // layout.
        scrollToView(titleView);
    }

    @Override
    public void onStart() {
        super.onStart();
        scrollView.setSmoothScrollingEnabled(true);
    }

    /**
     * Expects a TextView. It stays bold while the fade-in plays, and the lookup happens only when
     * the animation ends.
     */
    public void referenceClicked(final View view) {
        final TextView textView = (TextView)view;
        Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The "»" markers are removed, so only the reference text is searched.
                    String reference = textView.getText().toString().replaceAll("»", "").trim();
                    textView.setTypeface(Typeface.DEFAULT);

                    // The switch has no default, so a search engine value not listed here does
                    // nothing.
                    switch (HomeActivity.settings.getSearchEngine()) {
                        case PINOY_BIBLE:
                            openPinoyBible(reference);
                            break;
                        case ETB:
                            openEtbSearch(reference);
                            break;
                        case GOOGLE:
                            openGoogleSearch(reference);
                            break;
                        case BIBLE_GATEWAY:
                            openBibleGatewaySearch(reference);
                            break;
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        view.startAnimation(animationFadeIn);
    }
}
