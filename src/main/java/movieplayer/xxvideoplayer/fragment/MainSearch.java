/*
 * Builds the search screen: a title box with autocomplete, a search button and a voice search
 * button. The dropdown suggestions come from getCursor, which matches the typed text anywhere
 * inside video titles in the external MediaStore. The search button, the keyboard Done action and
 * picking a suggestion all call performSearch. performSearch swaps a SearchMedia fragment for the
 * current text into searchResultLayout. Voice search starts the speech recognizer, whose matches
 * come back in onActivityResult and are offered in a dialog; picking one fills the box and
 * searches.
 */
package movieplayer.xxvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import movieplayer.xxvideoplayer.R;
import movieplayer.xxvideoplayer.adapter.SearchCursorAdapter;
import movieplayer.xxvideoplayer.model.Constant;

public class MainSearch extends BaseFragment
{
    private AutoCompleteTextView mAutocomplete;
    private ImageView mVoiceButton;
    private SearchCursorAdapter mAutocompleteSearchAdapter;
    /**
     * Holds the voice-results dialog so the list's item listener, which has no dialog parameter,
     * can dismiss it; each new voice result replaces it.
     */
    private AlertDialog ad = null;

    /**
     * Needs rootView from onCreateView, where it is called last; the recognized text is handled in
     * onActivityResult, not here.
     */
    private void initVoiceSearch(View rootView)
    {
        mVoiceButton = (ImageView) rootView.findViewById(R.id.voiceButton);
        mVoiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
                // The request code must match the check in onActivityResult, or the spoken results
                // are ignored.
                startActivityForResult(intent, Constant.REQUEST_VOICE_SEARCH);
            }
        });

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Cancelled recognitions and any other request code are ignored without a message.
        if (requestCode == Constant.REQUEST_VOICE_SEARCH && resultCode == Activity.RESULT_OK)
        {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only a null or empty match list shows the toast; otherwise every match becomes a row
            // the user can pick.
            if (matches != null && matches.size() > 0)
            {
                Activity ctx = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                ListView listView = new ListView(ctx);
                listView.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, matches));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                    {
                        // The text is set first because performSearch reads the query from the
                        // box.
                        mAutocomplete.setText(((String) parent.getItemAtPosition(position)));
                        performSearch();
                        // ad is assigned below before the dialog is shown, so by the time a row is
                        // clicked it refers to this dialog.
                        ad.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        dialog.dismiss();
                    }
                });
                ad = builder.create();
                // The list view becomes the dialog body after create, and the Cancel button stays
                // below it.
                ad.setView(listView);
                ad.show();
                Log.i("REQUEST_VOICE_SEARCH", matches.toString());

            }
            else
            {
                Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.xv_fragment_search, container, false);
        ImageView searchButton = (ImageView) rootView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                performSearch();
            }
        });
        
        mAutocomplete = (AutoCompleteTextView) rootView.findViewById(R.id.autocomplete);
        // Starts with no cursor; the filter provider below supplies one per typed constraint, and
        // only the TITLE column is bound to the row's title view.
        mAutocompleteSearchAdapter = new SearchCursorAdapter(getActivity(), null, new String[]
        {
            MediaColumns.TITLE
        }, new int[]
        {
            R.id.title
        });
        mAutocompleteSearchAdapter.setDropDownViewResource(R.layout.xv_row_search_video);
        mAutocomplete.setAdapter(mAutocompleteSearchAdapter);
        mAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id)
            {
                performSearch();
            }
        });
        // Runs each time the typed text changes and the dropdown filters, returning a fresh title
        // match cursor from getCursor.
        mAutocompleteSearchAdapter.setFilterQueryProvider(new FilterQueryProvider()
        {
            public Cursor runQuery(CharSequence str)
            {
                return getCursor(str);
            }
        });

        // Decides which text is put in the box when a suggestion is picked: the row's title, which
        // performSearch then uses as the query.
        mAutocompleteSearchAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter()
        {
            public CharSequence convertToString(Cursor cur)
            {
                return cur.getString(cur.getColumnIndex(MediaColumns.TITLE));
            }
        });

      
        mAutocomplete.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action is consumed; returning false leaves other actions to the
                // default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    performSearch();
                    handled = true;
                }

                return handled;
            }
        });
        initVoiceSearch(rootView);
        return rootView;
    }
    
    @Override
    public void onDestroy()
    {
        // Needs mAutocomplete and the activity, so it assumes onCreateView has already run.
        hideKeyboard();
        super.onDestroy();
    }

    private void hideKeyboard()
    {
        // Uses the box's window token, so the keyboard is only hidden if it belongs to that
        // window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutocomplete.getWindowToken(), 0);
    }
    
    /**
     * Wraps the text as a LIKE pattern, so "cat" becomes "%cat%" and matches any title containing
     * it; the value is bound as an argument, not pasted into the SQL. _ID is in the projection
     * because the cursor adapter needs an _id column.
     */
    public Cursor getCursor(CharSequence str) 
    {
        String[] selectArgs = new String[]{"%" + str + "%"};
        String[] projection = new String[]{VideoColumns._ID, MediaColumns.TITLE, MediaColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, MediaColumns.TITLE + " LIKE ? ", selectArgs, null);
        return cursor;
    }
    
    /**
     * An empty box still searches; SearchMedia then applies no filter and lists all videos.
     */
    private void performSearch()
    {
        Log.i("performSearch() ", "performSearch() ");
        String query = mAutocomplete.getText().toString();
        hideKeyboard();
        changePage(SearchMedia.newInstance(query));
    }
    
    /**
     * Each call replaces whatever result fragment is in searchResultLayout, so only the latest
     * search is shown; null is ignored.
     */
    @Override
    protected void changePage(Fragment fragment)
    {
        if (fragment != null) 
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.searchResultLayout, fragment).commit();
    }
}
