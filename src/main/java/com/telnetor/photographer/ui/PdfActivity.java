/*
 * Displays the PDF file named by the "filePath" parameter in a PDFView, titled with the file name
 * minus its extension. Parameters read in initView decide which extra controls appear. "needShare"
 * reveals a share button, and a non-empty "rightText" reveals a green right-hand button that opens
 * a web page at "rightUrl" and then closes this screen. Back and close both just finish.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.util.ShareUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfActivity extends AppBaseActivity {


    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.back)
    AppCompatImageView back;
    @BindView(R.id.close)
    AppCompatImageView close;
    @BindView(R.id.share_image_to_friend)
    AppCompatImageView share;
    @BindView(R.id.rightButton)
    TextView submit;
    /**
     * Passed to new File in displayFromAsset, which throws NullPointerException if this is null.
     */
    String path;
    /**
     * Page shown first. 0 is the first page.
     */
    Integer pageNumber = 0;
    boolean needShare;
    String rightText;
    String rightUrl;

    @Override
    protected void initView() {
        MyLog.e("===initView=");

        path = getStringParameter("filePath");
        needShare = getBooleanParameter("needShare", false);
        rightText = getStringParameter("rightText");
        rightUrl = getStringParameter("rightUrl");
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        pdfView.setBackgroundColor(Color.LTGRAY);
        // The share button stays in its layout state unless the caller asks for sharing.
        if (needShare) {
            share.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(rightText)) {
            submit.setVisibility(View.VISIBLE);
            submit.setText(rightText);
            submit.setTextColor(ContextCompat.getColor(this, R.color.green));
            submit.setOnClickListener(this);
        }

        displayFromAsset(path);
    }


    private void displayFromAsset(String filePath) {
        File pdfFile = new File(filePath);
        // The title is the file name up to its last dot, e.g. "report.v2.pdf" → "report.v2"; a name
        // without a dot is the title as it is.
        int dot = pdfFile.getName().lastIndexOf(".");
        String fileName = dot < 0 ? pdfFile.getName() : pdfFile.getName().substring(0, dot);
        setPageTitle(fileName);
        // Renders from the file with annotations on and 10 units of spacing between pages, opening
        // at pageNumber.
        pdfView.fromFile(pdfFile)
                .defaultPage(pageNumber)
                .enableAnnotationRendering(true)
                .spacing(10)
                .load();

    }


    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.cbk_activity_pdf_layout;
    }


    @Override
    protected void clickView(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.close:
                finish();
                break;

            case R.id.rightButton:
                Intent intent = new Intent();
                intent.putExtra("url", rightUrl);
                // rightUrl travels under the "url" extra to the WEBPAGE scheme, and this screen
                // finishes right after launching it.
                goActionPage(SchemeUtils.WEBPAGE, intent);
                finish();
                break;

            case R.id.share_image_to_friend:
                // Shares the same path that was displayed.
                ShareUtils.share(mContext, path);
                break;
        }
    }
}
