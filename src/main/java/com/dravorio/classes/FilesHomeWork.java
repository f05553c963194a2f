/*
 * Plain record for one attached file, carrying its ID, the ID of the record it belongs to and
 * three name variants. The fields are public, so code can bypass the getters and setters, which
 * only pass values through.
 */
package com.dravorio.classes;

import java.io.Serializable;

public class FilesHomeWork implements Serializable {


    public String FileId;
    public String RecordId;
    public String NewFileName;
    public String FileName;
    public String OriginalFileName;

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public String getRecordId() {
        return RecordId;
    }

    public void setRecordId(String recordId) {
        RecordId = recordId;
    }

    public String getNewFileName() {
        return NewFileName;
    }

    public void setNewFileName(String newFileName) {
        NewFileName = newFileName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        OriginalFileName = originalFileName;
    }
}
