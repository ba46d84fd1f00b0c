/*
 * Value type for a news channel whose equality and hash use only id, so indexOf lookups match
 * channels by id even when their names differ.
 */
package cn.welravia.wisdom.city.simico.activity.home.view;

/**
 * 资讯频道：id 与名称，两个频道 id 相同即视为同一频道
 */
public class Category {
    private int id;
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && ((Category) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
