package me.alnerix.imaging.example;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.alnerix.imaging.BaseDia;
import me.alnerix.imaging.IMGEditBaseActivity;

/** The shortest editor screen: asks before dropping the pages, and returns the saved paths as "paths". */
public class ExampleEditActivity extends IMGEditBaseActivity {

    @Override
    public void showDiscardDialog() {
        // The button only finishes, with no result set, so the caller gets RESULT_CANCELED.
        new BaseDia(this).setTitle("提示").setMessage("放弃编辑的图片？").setButton("放弃", -1, dia -> finish()).show();
    }

    @Override
    public void onImagesSaved(List<String> pathList) {
        // Copied because the extra takes an ArrayList, not any List.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", new ArrayList<>(pathList)));
        finish();
    }
}
