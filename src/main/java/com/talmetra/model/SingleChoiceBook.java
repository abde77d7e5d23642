/*
 * Describes one book by id and name, with its list of SingleChoiceUnit entries, and extends
 * ErrorCode. getList and setList read and replace the units field; the list is stored as given,
 * with no copy.
 */
package com.talmetra.model;

import java.util.List;

public class SingleChoiceBook extends ErrorCode {
    private int bookId;
    private String bookName;
    private List<SingleChoiceUnit> units;

    public SingleChoiceBook() {
    }

    public SingleChoiceBook(int bookId, String bookName, List<SingleChoiceUnit> units) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.units = units;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public List<SingleChoiceUnit> getList() {
        return units;
    }

    public void setList(List<SingleChoiceUnit> list) {
        this.units = list;
    }

    @Override
    public String toString() {
        // Prints the units under the label "list", each through its own toString.
        return "SingleChoiceBook [bookId=" + bookId + ", bookName=" + bookName + ", list=" + units + "]";
    }
}
