package com.cylerex.borak.chat.conversation.drawthis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Draw-this game, drawing side: the user draws the chosen keyword with a finger in colours picked
 * from a colour picker. Send saves the drawing as a PNG file and stores its path with the keyword,
 * the language key and the friend's uid, then returns to the conversation, which sends it. The
 * file is also handed to the activity through OnDrawingSelect.
 */
public class DrawFragment extends FcsFragment implements View.OnClickListener,
        ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * Implemented by the activity that hosts the drawing page.
     */
    public interface OnDrawingSelect {
        void onDrawingSelectedListener(File file);
    }

    private static final String DRAW_ITEM_NAME = "DRAW_ITEM_NAME";
    private static final String DRAW_LANGUAGE = "DRAW_LANGUAGE";
    private static final String DRAW_FRIEND_UID = "DRAW_FRIEND_UID";
    private static final int COLOR_PICKER_DIALOG_ID = 1;

    private DrawingView drawingView;

    /**
     * language is the language name shown in the conversation's spinner, e.g. "Bahasa Melayu";
     * the drawing is stored with its key, e.g. "mal".
     */
    public static FcsFragment newInstance(String drawItemName, String language, String friendUid) {
        Bundle bundle = new Bundle();
        bundle.putString(DRAW_ITEM_NAME, drawItemName);
        bundle.putString(DRAW_LANGUAGE, language);
        bundle.putString(DRAW_FRIEND_UID, friendUid);
        FcsFragment fragment = new DrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentName();
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.draw_keyword_title, getArguments().getString(DRAW_ITEM_NAME)));

        drawingView = new DrawingView(ownerActivity);
        ((FrameLayout) view.findViewById(R.id.drawCanvasHolder)).addView(drawingView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.btnDrawColour).setOnClickListener(this);
        view.findViewById(R.id.btnDrawClear).setOnClickListener(this);
        view.findViewById(R.id.btnDrawSend).setOnClickListener(this);
        return view;
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("draw_fragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDrawColour:
                // Shown as a child of this page, so the dialog reports the colour here.
                ColorPickerDialogFragment.newInstance(COLOR_PICKER_DIALOG_ID, drawingView.getColor())
                        .show(getChildFragmentManager(), "color_picker");
                break;
            case R.id.btnDrawClear:
                drawingView.clear();
                break;
            case R.id.btnDrawSend:
                sendDrawing();
                break;
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        drawingView.setColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * The drawing is saved under the app folder as Drawing/<current millis>.png. The path is
     * stored before the page is closed, because the conversation reads it when its view is built
     * again.
     */
    private void sendDrawing() {
        File folder = new File(TaskUtils.getAppDirBase() + File.separator + "Drawing");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawingView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ownerActivity, getString(R.string.image_send_failed), Toast.LENGTH_LONG).show();
            return;
        }
        log("drawing saved " + file.getAbsolutePath());

        Bundle arguments = getArguments();
        AppCompatActivity activity = ownerActivity;
        UserPreferences.setDrawnImageKeywordPath(activity, arguments.getString(DRAW_ITEM_NAME), file.getAbsolutePath(),
                TaskUtils.getKeyFromLanguage(arguments.getString(DRAW_LANGUAGE)), arguments.getString(DRAW_FRIEND_UID));
        activity.getSupportFragmentManager().popBackStackImmediate();
        if (activity instanceof OnDrawingSelect) {
            ((OnDrawingSelect) activity).onDrawingSelectedListener(file);
        }
    }

    /**
     * White canvas that keeps every finger stroke with the colour it was drawn in.
     */
    private static class DrawingView extends View {

        private final List<Path> paths = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();
        private final float strokeWidth;
        private int color = Color.BLACK;

        DrawingView(Context context) {
            super(context);
            strokeWidth = 6 * context.getResources().getDisplayMetrics().density;
        }

        int getColor() {
            return color;
        }

        void setColor(int color) {
            this.color = color;
        }

        void clear() {
            paths.clear();
            paints.clear();
            invalidate();
        }

        Bitmap getBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    // A tap alone leaves a dot.
                    path.lineTo(event.getX() + 0.1f, event.getY());
                    paths.add(path);
                    paints.add(paint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!paths.isEmpty()) {
                        paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                    }
                    break;
                default:
                    return true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }
    }
}
