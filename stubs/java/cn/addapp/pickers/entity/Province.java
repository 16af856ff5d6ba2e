// Stands in for cn.addapp.pickers (a modified fork, not served): the province / city / county tree,
// filled by Gson from {"data": [{"name", "childs": [{"name", "childs": [{"name"}]}]}]}.
package cn.addapp.pickers.entity;

import java.util.List;

public class Province {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A province. */
    public static class DataBean {
        private String name;
        private List<ChildsBeanX> childs;

        public String getName() {
            return name;
        }

        public List<ChildsBeanX> getChilds() {
            return childs;
        }

        @Override
        public String toString() {
            return name;
        }

        /** A city. */
        public static class ChildsBeanX {
            private String name;
            private List<ChildsBean> childs;

            public String getName() {
                return name;
            }

            public List<ChildsBean> getChilds() {
                return childs;
            }

            @Override
            public String toString() {
                return name;
            }

            /** A county. */
            public static class ChildsBean {
                private String name;

                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
