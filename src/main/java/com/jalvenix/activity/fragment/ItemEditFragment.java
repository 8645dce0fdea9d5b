/*
 * Editable form of the row view. It reuses the parent's layout and swaps in value views through
 * createItemView. A field is editable when the row is new (no data, or an empty id) or when the
 * field allows editing; otherwise it stays read-only text. Text fields write into the item on
 * every change. Date, choice and file fields open a picker and write back through set, so the item
 * objects always hold the current edits. A new row also gets a save button that calls
 * validateAndSave on the CustomFlowArrayEditActivity host.
 */
package com.jalvenix.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalvenix.activity.CustomFlowArrayEditActivity;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.ShenpiCustomItemContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 就地编辑表格的一行: 可编辑的每项一个输入(文字、日期、单选、多选、附件); 还未创建的数据由本页的"保存"交给界面
 */
public class ItemEditFragment extends ItemDetailFragment
{
    /**
     * Request code for the file picker; onActivityResult ignores every other code.
     */
    private static final int REQUEST_FILE = 31;
    
    /**
     * Codes are wrapped in commas so that contains(",3,") matches a whole code and never the 3
     * inside ",13,".
     */
    private static final String TEXT_TYPES = ",1,2,3,", PICK_TYPES = ",9,10,11,12,13,14,15,", MULTI_TYPES = ",7,8,16,24,25,";
    
    /** 正在选附件的项 */
    private ShenpiCustomItemContent fileItem;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The save button is added after all fields, and only for rows not yet created.
        if (isNewRecord())
        {
            Button save = new Button(activity);
            save.setText("保存");
            save.setTag("save");
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // 没有序号的是新加的一行
                    ((CustomFlowArrayEditActivity)activity).validateAndSave(itemIndex < 0);
                }
            });
            itemsRoot.addView(save);
        }
        return view;
    }
    
    private boolean isNewRecord()
    {
        // A null excelContent, or one whose id is "", counts as not yet created.
        return excelContent == null || excelContent.getId().equals("");
    }
    
    @Override
    protected View createItemView(final ShenpiCustomItemContent item)
    {
        String type = "," + item.getValue().getType() + ",";
        // On an existing row, a field marked as not editable stays read-only text.
        if (!isNewRecord() && !item.isCan_edit())
        {
            return super.createItemView(item);
        }
        if (TEXT_TYPES.contains(type))
        {
            EditText edit = new EditText(activity);
            edit.setText(item.getValue().getValue());
            if (type.equals(",3,"))
            {
                // Type 3 accepts numbers with a decimal point.
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every change goes straight into the item, so text needs no separate commit.
                    item.getValue().setValue(s.toString());
                }
            });
            return edit;
        }
        // Other types reuse the read-only text view. It becomes tappable only for file (4), date
        // (5, 6) and the pick and multi types; any other type stays plain text.
        final TextView choose = (TextView)super.createItemView(item);
        if ((",4,5,6," + PICK_TYPES + MULTI_TYPES).contains(type))
        {
            choose.setHint("请选择");
            // These are 12 raw pixels, not scaled by density as the parent's padding is.
            choose.setPadding(0, 12, 0, 12);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    choose(item, choose);
                }
            });
        }
        return choose;
    }
    
    private void choose(final ShenpiCustomItemContent item, final TextView view)
    {
        final String type = "," + item.getValue().getType() + ",";
        // A null option list becomes an empty array, so the dialogs below still open.
        final String[] options = item.getOptions_ref() == null ? new String[0] : item.getOptions_ref().toArray(new String[0]);
        if (type.equals(",4,"))
        {
            // Records which field the picked file belongs to; onActivityResult reads it when the
            // picker answers.
            fileItem = item;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            activity.startActivityForResult(intent, REQUEST_FILE);
        }
        else if (type.equals(",5,") || type.equals(",6,"))
        {
            Calendar now = Calendar.getInstance();
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int day)
                {
                    // DatePicker months start at 0, hence month + 1, e.g. month 0 and day 5 give
                    // -01-05.
                    final String date = String.format("%04d-%02d-%02d", year, month + 1, day);
                    set(item, view, date);
                    // Type 6 also asks for a time, defaulting to 09:00, which then overwrites the
                    // value with date plus time. Cancelling the time keeps the date alone.
                    if (type.equals(",6,"))
                    {
                        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute)
                            {
                                set(item, view, date + String.format(" %02d:%02d", hour, minute));
                            }
                        }, 9, 0, true).show();
                    }
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        }
        else if (PICK_TYPES.contains(type))
        {
            // Single choice: the tapped option becomes both the value and the display name.
            new AlertDialog.Builder(activity).setTitle(item.getName()).setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    set(item, view, options[which]);
                }
            }).show();
        }
        else
        {
            final boolean[] checked = new boolean[options.length];
            for (int i = 0; i < options.length; i++)
            {
                // Options already in the stored values start checked.
                checked[i] = item.getValue().getValues() != null && item.getValue().getValues().contains(options[i]);
            }
            new AlertDialog.Builder(activity).setTitle(item.getName()).setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked)
                {
                    // Checks are collected locally and applied only on confirm; dismissing the
                    // dialog discards them.
                    checked[which] = isChecked;
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    ArrayList<String> values = new ArrayList<String>();
                    for (int i = 0; i < options.length; i++)
                    {
                        if (checked[i])
                        {
                            values.add(options[i]);
                        }
                    }
                    // The stored values are replaced by the checked options in option order, and
                    // set then stores "" as the single value.
                    item.getValue().setValues(values);
                    set(item, view, "");
                }
            }).show();
        }
    }
    
    /** 单个值同时为显示名; 多选时 value 为 "", 显示各选中的值 */
    private void set(ShenpiCustomItemContent item, TextView view, String value)
    {
        item.getValue().setValue(value);
        item.getValue().setValue_name(value);
        view.setText(showText(item));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request, a cancel, an empty result or a null fileItem all stop here.
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || fileItem == null)
        {
            return;
        }
        String path = localPath(data.getData());
        // If the copy fails, the field is left unchanged.
        if (path == null)
        {
            return;
        }
        FileItemContent file = new FileItemContent();
        file.setFile_path(path);
        String mime = URLConnection.guessContentTypeFromName(path);
        // "1" when the name is guessed as an image type and "4" otherwise, e.g. a.png gives 1 and
        // a.pdf gives 4.
        file.setType(mime != null && mime.startsWith("image/") ? "1" : "4");
        // The list is created on first use so that later picks add to it.
        if (fileItem.getValue().getFiles() == null)
        {
            fileItem.getValue().setFiles(new ArrayList<FileItemContent>());
        }
        fileItem.getValue().getFiles().add(file);
        ((TextView)itemsRoot.findViewWithTag(fileItem.getKey())).setText(showText(fileItem));
    }
    
    /** 选中文件在本机的路径; content 地址先复制到缓存目录 */
    private String localPath(Uri uri)
    {
        if ("file".equals(uri.getScheme()))
        {
            // A file URI already names a local path, so nothing is copied.
            return uri.getPath();
        }
        try
        {
            // The millisecond prefix keeps repeated picks of the same name from overwriting one
            // another in the cache.
            File out = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0)
            {
                os.write(buffer, 0, n);
            }
            in.close();
            os.close();
            return out.getAbsolutePath();
        }
        catch (Exception e)
        {
            // Any failure while opening or copying returns null, which the caller treats as no
            // file.
            return null;
        }
    }
}
