/*
 * Shows one ListView whose rows are books, top categories or sub-categories. The flags
 * showingBooks and showingCategories record which kind is shown, and a tap uses them to choose
 * what to do. A book row opens product info, a category row asks StoreViewModel for its
 * sub-categories, and a sub-category row lists its books. Results come back through showBooks and
 * the BookListener callbacks, and failures replace the list with a message. New books are loaded
 * by an offset, start, that moves in steps of PAGE_SIZE; the next-page button shows only in that
 * mode.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.listener.BookListener;
import com.tornevo.core.model.CategorizedBookResponseModel.Category;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.viewmodel.StoreViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's books: all of them (or the teacher's), the new ones page by page, or by category
 * and sub-category. A book opens its details.
 */
public class BookListFragment extends Fragment implements BookListener {

    /**
     * Pages of new books start at offsets 0, 3, 6 and so on.
     */
    private static final int PAGE_SIZE = 3;

    private StoreViewModel storeViewModel;
    private StoreActivity store;
    private ListView list;
    private TextView message;
    private View nextPage;
    /**
     * Indexed by row position; each is set in the same call that sets the adapter, so positions
     * match the shown rows.
     */
    private List<ProductDataItem> books = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    /** What the rows are: books, categories or sub-categories. */
    private boolean showingBooks;
    /**
     * When both flags are false, the rows are sub-categories.
     */
    private boolean showingCategories;
    private int start;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        // The host must be a StoreActivity; any other activity makes this cast throw.
        store = (StoreActivity) requireActivity();
        // Scoped to the activity, so this fragment and StoreActivity share the same
        // StoreViewModel.
        storeViewModel = ViewModelProviders.of(store).get(StoreViewModel.class);
        list = view.findViewById(R.id.book_list);
        message = view.findViewById(R.id.book_message);
        nextPage = view.findViewById(R.id.next_page);
        view.findViewById(R.id.all_books).setOnClickListener(v -> fetchAll());
        view.findViewById(R.id.new_books).setOnClickListener(v -> {
            // New books always start again from the first page.
            start = 0;
            fetchNewBooks();
        });
        nextPage.setOnClickListener(v -> {
            // From a fresh New books tap, the first next-page tap asks for offset "3" and the
            // second for "6", each with count "3".
            start += PAGE_SIZE;
            fetchNewBooks();
        });
        view.findViewById(R.id.book_categories).setOnClickListener(v -> {
            // Paging applies only to new books, so the button is hidden here.
            nextPage.setVisibility(View.GONE);
            storeViewModel.getCategorizedBooks(this);
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            // books and categories were set together with the adapter, so position indexes the
            // same row that was tapped.
            if (showingBooks) store.moveToProductInfoFragment(books.get(position));
            else if (showingCategories) storeViewModel.getSubCategoryBooks(this, categories.get(position).getId());
            else showBooks(categories.get(position).getBooks());
        });
        fetchAll();
        return view;
    }

    /** The saved list at once, then the server's. */
    private void fetchAll() {
        nextPage.setVisibility(View.GONE);
        // If the activity was opened with a teacher_id extra, only that teacher's products are
        // loaded.
        String teacherId = store.getIntent().getStringExtra("teacher_id");
        if (teacherId == null) {
            storeViewModel.getProducts(store);
            storeViewModel.fetchProducts(store);
        } else {
            storeViewModel.getProductsByTeacherId(store);
            storeViewModel.fetchProductsByTeacherId(store, teacherId);
        }
    }

    private void fetchNewBooks() {
        nextPage.setVisibility(View.VISIBLE);
        storeViewModel.getNewBooks(store, String.valueOf(start), String.valueOf(PAGE_SIZE));
    }

    public void showBooks(List<ProductDataItem> books) {
        List<String> rows = new ArrayList<>();
        for (ProductDataItem book : books) {
            rows.add(getString(R.string.book_row, book.getTitle(), book.getPrice()));
        }
        this.books = books;
        showRows(rows, true, false);
    }

    @Override
    public void setCategories(List<Category> categories) {
        showCategories(categories, true);
    }

    @Override
    public void setSubCategories(List<Category> subCategories) {
        showCategories(subCategories, false);
    }

    private void showCategories(List<Category> categories, boolean top) {
        List<String> rows = new ArrayList<>();
        for (Category category : categories) {
            rows.add(category.getName());
        }
        this.categories = categories;
        showRows(rows, false, top);
    }

    private void showRows(List<String> rows, boolean books, boolean categories) {
        // Callbacks can arrive after the view is destroyed. Nothing changes then, and the flags
        // keep describing the rows still in the adapter.
        if (getView() == null) return;
        // The flags are set in the same step as the adapter, so click handling always matches what
        // is shown.
        showingBooks = books;
        showingCategories = categories;
        message.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void setLayoutForNoConnection() {
        setLayoutForApiError(getString(R.string.no_connection));
    }

    @Override
    public void setLayoutForApiError(String text) {
        // Same guard as showRows: no view means nothing to update.
        if (getView() == null) return;
        list.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(text);
    }
}
