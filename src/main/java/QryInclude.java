/*
 * Expands include directives in query text by splicing in the contents of the named files. It
 * repeats until no directive remains or one cannot be resolved, so included files can include
 * others.
 */
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class QryInclude {


    String FixIncludes (String QryText) {
        String q = QryText;
        int start;
        int end;
        boolean MoreIncludes = true;
        boolean NewInclude   = false;
        while (MoreIncludes) {
           NewInclude = false;
           // The tag form is handled before any #INCLUDE. A missing closing tag gives end -1,
           // which stops the loop.
           start = q.indexOf("<Include=");
           end   = q.indexOf("=Include/>");
           if (start < 0) {
               // "#INCLUDE" form runs to the end of the text
               start = q.toUpperCase().indexOf("#INCLUDE");
               end   = q.stripTrailing().length();
               NewInclude = true;
           }
           if ( start < 0 || end <= start) {
               MoreIncludes = false;
               continue;
           }
           // Offset 9 skips "<Include=" or "#INCLUDE" plus one separator. For
           // "a<Include=/q.sql=Include/>b", start 1 and end 16 give "/q.sql", and end+10 resumes
           // at "b".
           String path = q.substring(start+9,end);
           File   file = new File(path);
           if (file.isFile()) {
               String        fileText = null;
               try {
                    fileText = FileUtils.readFileToString(file);
                    if (!NewInclude)
                        end += 10;
                    q = q.substring(0,start).concat(fileText).concat(q.substring(end));
               } catch (IOException e) {
				    MoreIncludes = false;
				    e.printStackTrace();
			   } 

           } else {
               System.out.println(path+" is not a file");
               MoreIncludes = false;
           }
        }
        return q;
    }
}
