package movieplayer.xxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import movieplayer.xxvideoplayer.fragment.MainCategories;
import movieplayer.xxvideoplayer.fragment.MainFavorite;
import movieplayer.xxvideoplayer.fragment.MainLastView;
import movieplayer.xxvideoplayer.fragment.MainSearch;
import movieplayer.xxvideoplayer.fragment.MainVideos;
import movieplayer.xxvideoplayer.model.Constant;
import movieplayer.xxvideoplayer.service.SetupService;
import movieplayer.xxvideoplayer.utils.MyUtils;

/**
 * The launcher: a tab for each page, the page shown in R.id.container, and the page last opened
 * shown again at the next start.
 */
public class MainActivity extends BaseActivity_dba implements View.OnClickListener {
    private static final int[] TABS = {R.id.pageVideos, R.id.pageCategories, R.id.pageFavorite, R.id.pageLastView,
            R.id.pageSearch};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xv_activity_main);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        startService(new Intent(this, SetupService.class));
        showPage(MyUtils.getPrefInt(this, Constant.PREF_LAST_OPSEN_PAGE, 0));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showPage(i);
            }
        }
    }

    private void showPage(int index) {
        Fragment page;
        switch (index) {
            case 1:
                page = new MainCategories();
                break;
            case 2:
                page = new MainFavorite();
                break;
            case 3:
                page = new MainLastView();
                break;
            case 4:
                page = new MainSearch();
                break;
            default:
                index = 0;
                page = new MainVideos();
                break;
        }
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == index);
        }
        MyUtils.putPrefInt(this, Constant.PREF_LAST_OPSEN_PAGE, index);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }
}
