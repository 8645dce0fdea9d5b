package com.cardscan.ocr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the business-card OCR service and its result. The service cannot be had: it
 * "recognises" a card image by reading the "label: value" lines of the image's text sidecar
 * (the image path + ".txt"), so a run can feed it a card. Labels as the service names them:
 * 姓名, 手机, 电话, 邮件, 组织, 职称.
 */
public class CardRecognitionResult
{
    public static class CardField
    {
        private final String label;
        
        private final String value;
        
        public CardField(String label, String value)
        {
            this.label = label;
            this.value = value;
        }
        
        public String getLabel()
        {
            return label;
        }
        
        public String getValue()
        {
            return value;
        }
    }
    
    private final List<CardField> fields = new ArrayList<CardField>();
    
    public List<CardField> getFields()
    {
        return fields;
    }
    
    /** The fields on the card in the image; none when the card cannot be read. */
    public static CardRecognitionResult recognize(String imagePath) throws IOException
    {
        CardRecognitionResult result = new CardRecognitionResult();
        File sidecar = new File(imagePath + ".txt");
        if (!new File(imagePath).isFile() || !sidecar.isFile())
        {
            return result;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sidecar), "UTF-8"));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                int colon = line.indexOf(':');
                if (colon > 0 && !line.substring(colon + 1).trim().isEmpty())
                {
                    result.fields.add(new CardField(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                }
            }
        }
        finally
        {
            reader.close();
        }
        return result;
    }
}
